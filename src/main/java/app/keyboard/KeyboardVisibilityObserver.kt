package app.keyboard

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.api.KeyboardUtils

class KeyboardVisibilityObserver(
    val activity: FragmentActivity,
    val callback: (Boolean) -> Unit
) : LifecycleObserver {

    val layoutListener: KeyboardLayoutListener = KeyboardLayoutListener(this)

    /**
     * Reports the current keyboard state once at construction, before any layout change has
     * reached the listener.
     */
    init {
        val isKeyboardOpen = KeyboardUtils.isKeyboardOpen(activity)
        if (isKeyboardOpen) {
            callback.invoke(true)
        } else if (!isKeyboardOpen) {
            callback.invoke(false)
        }

        activity.lifecycle.addObserver(this)
        activity.findViewById<View>(android.R.id.content)!!
            .viewTreeObserver
            .addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * The layout listener is detached when the activity pauses; it is attached only in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() = activity.findViewById<View>(android.R.id.content)!!
        .viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)

}
