/*
 * Base class for per-platform login handlers. It holds the host activity only through a weak
 * reference, so a handler kept after the activity is gone does not keep it alive. Subclasses start
 * sign-in in login and take the result back in onActivityResult. Errors go to the optional
 * listener through notifyError, and disposables gathers the subclass's Rx subscriptions.
 */
package app.config

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.auth.WeakReferenceHolder
import app.error.AppStateException
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import kotlin.reflect.KProperty

abstract class ActivityConfig(childActivity: FragmentActivity) {
    /**
     * This reads as null once the activity has been garbage-collected, so subclasses must
     * null-check it before use.
     */
    var activity: FragmentActivity? by WeakReferenceHolder<FragmentActivity?>(WeakReference(null))

    var listener: LoginCallback? = null

    val disposables = CompositeDisposable()

    @Throws(NoSuchAlgorithmException::class)
    abstract fun login()
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    init {
        activity = childActivity
    }

    fun notifyError(exception: AppStateException) {
        // This does nothing while no listener is set, and it always passes null as the first
        // argument.
        listener?.onError(null, exception)
    }

    companion object {
        /**
         * Holds one reflective mutable reference to the activity property, built from its name and
         * JVM getter signature.
         */
        val PROPERTIES: Array<KProperty<*>> = arrayOf(
                MutablePropertyFactory.createMutableProperty(
                        ActivityConfig::class.java,
                        "activity",
                        "getActivity()Landroidx/fragment/app/FragmentActivity;",
                        0
                )
        )
    }
}
