/*
 * Property delegate that holds its value only weakly: reads return null once the referent has been
 * collected, and each write wraps the new value in a fresh WeakReference.
 */
package app.auth

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakReferenceHolder<T>(var ref: WeakReference<T>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        ref = WeakReference(value)
    }
}
