/*
 * Pairs a RelativeLayout root with a Button and an InformWebView, all passed in through the
 * constructor rather than inflated here; getRoot returns the root.
 */
package viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import tortafen.octomobsdk.ui.views.InformWebView;

public final class InformButtonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final InformWebView webView;

  public InformButtonBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull InformWebView webView) {
    this.rootView = rootView;
    this.button = button;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
