/*
 * A dialog whose back press calls the owning fragment's dismissSafely instead of Dialog's default
 * handling, because the override never calls super.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public final class BackPressDialog extends Dialog {
    public final BaseDialogFragment fragment;

    public BackPressDialog(BaseDialogFragment baseDialogFragment, Context context, int themeResId) {
        super(context, themeResId);
        this.fragment = baseDialogFragment;
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        this.fragment.dismissSafely();
    }
}
