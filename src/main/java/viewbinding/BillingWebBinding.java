/*
 * Groups a RelativeLayout root with a ProgressBar and a BillingWebView, all supplied by the caller
 * through the constructor, since no inflate or bind method is declared here; getRoot returns the
 * root.
 */
package viewbinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import tortafen.octomobsdk.ui.pay.BillingWebView;

public final class BillingWebBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final BillingWebView webView;

  public BillingWebBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull BillingWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
