/*
 * Holds a RelativeLayout root and the InformWebView inside it. Both come from the constructor, and
 * getRoot returns the root.
 */
package viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import tortafen.octomobsdk.ui.views.InformWebView;

public final class InformWebBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final InformWebView webView;

  public InformWebBinding(@NonNull RelativeLayout rootView, @NonNull InformWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
