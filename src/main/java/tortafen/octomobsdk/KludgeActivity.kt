/*
 * Creates a window shrunk to one pixel square and set as a non-focusable overlay. Each new
 * instance is published through a static field and passed to an optional callback.
 */
package tortafen.octomobsdk

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

internal class KludgeActivity : FragmentActivity() {

    companion object {
        /**
         * Holds the most recently created instance until it is destroyed.
         */
        var kludgeActivity : KludgeActivity? = null
        /**
         * Invoked from onCreate after kludgeActivity is set; it is never cleared here, so it fires
         * again for every later instance.
         */
        var onCreated : ((KludgeActivity) -> Unit)? = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.setLayout(1, 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kludgeActivity = this
        onCreated?.invoke(this)
        window.attributes.apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            flags =  flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check means that destroying an older instance does not clear a newer one
        // that has already replaced it.
        if (kludgeActivity === this) kludgeActivity = null
    }

}
