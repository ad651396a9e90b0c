/*
 * Holds a RelativeLayout root and the web view it contains, both taken from the constructor.
 * getRoot returns the root.
 */
package viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import tortafen.octomobsdk.TortaFenWebView;

public final class OctoWebBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TortaFenWebView webView;

  public OctoWebBinding(@NonNull RelativeLayout rootView, @NonNull TortaFenWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
