package merge

import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.dialog.InformDialog
import app.ui.localize

/**
 * Asks whether to merge accounts after the backend answered a login with a merge conflict
 * (ApiError.USER_MERGE_CONFLICT_CODE). Yes gives true (the caller resends with force), No or the
 * close button false.
 */
object MergeDialogHelper {

    fun showMergeDialog(activity: FragmentActivity, onResult: (Boolean) -> Unit) {
        try {
            InformDialog.createConfirmDialog(
                "Merge accounts".localize(),
                "This account is already linked to another profile. Merge the accounts?".localize()
            ).apply {
                onCancel = { onResult(false) }
                onConfirm = { onResult(true) }

                activity.supportFragmentManager.beginTransaction().run {
                    add(this@apply, "Inform")
                    commitAllowingStateLoss()
                }
            }
        } catch (e: IllegalStateException) {
            Log.e("TortaFen.Auth", "Merge dialog not shown: ${e.message}")
            onResult(false)
        }
    }
}
