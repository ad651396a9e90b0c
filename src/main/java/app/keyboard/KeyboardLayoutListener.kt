package app.keyboard

import android.view.ViewTreeObserver
import app.api.KeyboardUtils

/**
 * Re-checks the keyboard on every global layout and reports to the observer's callback when the
 * keyboard opens or closes.
 */
class KeyboardLayoutListener(private val observer: KeyboardVisibilityObserver) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private var wasOpen: Boolean? = null

    override fun onGlobalLayout() {
        val isOpen = KeyboardUtils.isKeyboardOpen(observer.activity)
        if (isOpen != wasOpen) {
            wasOpen = isOpen
            observer.callback.invoke(isOpen)
        }
    }
}
