package app.dialog;

import android.app.Dialog;
import android.content.Context;

public final class GuardedBackDialog extends Dialog {
    public final WebInformDialog informDialog;

    public GuardedBackDialog(WebInformDialog webInformDialog, Context context, int themeResId) {
        super(context, themeResId);
        this.informDialog = webInformDialog;
    }

    // Back is handled only in full screen and only while it is not blocked.
    @Override // android.app.Dialog
    public final void onBackPressed() {
        // Reads WebInformDialog's isFullScreen and isBlocked arguments.
        if (this.informDialog.isFullScreenMode()) {
            if (this.informDialog.isBackBlocked()) {
                return;
            }
            // The default back handling runs before dismissSafely, so the dialog is cancelled
            // first.
            super.onBackPressed();
            this.informDialog.dismissSafely();
        }
    }
}
