/*
 * Holds a RelativeLayout root and its web view, of the same types as OctoWebBinding. Both come
 * from the constructor, and getRoot returns the root.
 */
package viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import tortafen.octomobsdk.TortaFenWebView;

public final class OctoWebPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TortaFenWebView webView;

  public OctoWebPageBinding(@NonNull RelativeLayout rootView, @NonNull TortaFenWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
