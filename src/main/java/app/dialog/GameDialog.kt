package app.dialog

import android.app.Activity
import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import app.ui.showQuitDialog

/**
 * Window of the HTML game dialog. Back does not close the game: it asks whether to quit, as the
 * HTML game activity does.
 */
class GameDialog(
    val fragment: BaseDialogFragment,
    activity: Activity,
    themeResId: Int
) : Dialog(activity, themeResId) {

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        showQuitDialog(fragment.activity as? FragmentActivity)
    }
}
