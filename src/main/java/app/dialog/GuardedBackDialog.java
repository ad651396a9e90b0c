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
        WebInformDialog webInformDialog = this.informDialog;
        // Indexes 2 and 3 must match the order of the delegated properties declared in
        // WebInformDialog.
        if (((Boolean) webInformDialog.isFullScreen.getValue(webInformDialog, WebInformDialog.$$delegatedProperties[2])).booleanValue()) {
            WebInformDialog webInformDialog2 = this.informDialog;
            if (((Boolean) webInformDialog2.isBlockedBack.getValue(webInformDialog2, WebInformDialog.$$delegatedProperties[3])).booleanValue()) {
                return;
            }
            // The default back handling runs before dismissSafely, so the dialog is cancelled
            // first.
            super.onBackPressed();
            this.informDialog.dismissSafely();
        }
    }
}
