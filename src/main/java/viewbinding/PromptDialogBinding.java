/*
 * Groups the views of a two-button prompt: a header, a message TextView and two Buttons under a
 * RelativeLayout root. All are passed in through the constructor, and getRoot returns the root.
 */
package viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PromptDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  /**
   * Nested binding for the shared header, giving access to its close button and title view.
   */
  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final TextView textView;

  public PromptDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull HeaderBinding header, @NonNull TextView textView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.header = header;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
