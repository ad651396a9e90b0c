/*
 * Holds a RelativeLayout root and the ServerWebView it contains. Both are supplied through the
 * constructor, since no inflate or bind method is declared here, and getRoot returns the root.
 */
package viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import tortafen.octomobsdk.ui.server.ServerWebView;

public final class ServerWebBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ServerWebView webView;

  public ServerWebBinding(@NonNull RelativeLayout rootView, @NonNull ServerWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
