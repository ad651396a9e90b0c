package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.DialogFragment

/**
 * Base of the SDK's dialogs. Back goes through [dismissSafely] (see [BackPressDialog]), which may
 * run after the activity saved its state and then runs [dismissCallback] once.
 */
open class BaseDialogFragment : DialogFragment() {

    /** Run once, after the dialog was dismissed through [dismissSafely]. */
    var dismissCallback: (() -> Unit)? = null

    val className: String
        get() = javaClass.simpleName

    val logTag: String
        get() = "TortaFen.$className"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BackPressDialog(this, requireContext(), theme)
    }

    /**
     * Dismisses allowing state loss. A dialog that is not (or no longer) added to a fragment
     * manager is left as it is; the callback still runs once.
     */
    fun dismissSafely() {
        if (isAdded) {
            try {
                dismissAllowingStateLoss()
            } catch (e: IllegalStateException) {
                Log.e(logTag, "Dismiss failed: ${e.message}")
            }
        }
        val callback = dismissCallback
        dismissCallback = null
        callback?.invoke()
    }
}
