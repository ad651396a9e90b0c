/*
 * Tracks soft keyboard visibility for an activity. The constructor reports the current state once,
 * then attaches a layout listener to the content view's tree and registers itself with the
 * activity lifecycle so that the listener is removed on destroy. The activity must already have
 * its content view set, or the forced lookup throws.
 */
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

    init {
        // The callback receives this first state synchronously during construction, before any
        // layout change.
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
     * The layout listener is attached in init and detached when the activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleDestroy() = activity.findViewById<View>(android.R.id.content)!!
        .viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)

}
