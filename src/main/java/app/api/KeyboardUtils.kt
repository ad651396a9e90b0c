/*
 * Reports whether the soft keyboard is showing by comparing the content view's height with the
 * window's visible display frame, and hides it through the input method service. The content view
 * lookup is forced non-null, so the activity must already have its content set.
 */
package app.api

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    fun isKeyboardOpen(activity: Activity): Boolean {
        // The keyboard counts as open when the visible frame is more than 50dp shorter than the content view
        val r = Rect()
        val contentView = activity.findViewById<View>(android.R.id.content)
        contentView!!.getWindowVisibleDisplayFrame(r)

        val screenHeight = activity.findViewById<View>(android.R.id.content)!!.height
        // Example: a 2000px content view with a 1200px visible frame gives 800px, well above the
        // threshold.
        val keypadHeight = screenHeight - r.height()

        val heightThresholdPx: Int = Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                activity.resources.displayMetrics
            )
        )

        return keypadHeight > heightThresholdPx
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
