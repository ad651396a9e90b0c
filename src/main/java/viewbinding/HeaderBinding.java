/*
 * Wraps a header view made of a close button and a title. Other bindings build it through bind
 * from an included view. bind looks up both children under the given root, and getRoot returns
 * that root as a RelativeLayout.
 */
package viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortafen.sdk.R;

public final class HeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView titleView;

  public HeaderBinding(@NonNull RelativeLayout rootView, @NonNull Button closeButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The root must be a RelativeLayout, or the cast at the return throws ClassCastException. Both
   * children must be descendants of rootView.
   */
  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // Holds the ID being searched, so the exception after a break names the view that failed.
    int id;
    missingId: {
      id = R.id.btClose;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new HeaderBinding((RelativeLayout) rootView, closeButton, titleView);
    }
    // Example: when btClose is absent, id still equals R.id.btClose, so the message names that
    // resource and not tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
