/*
 * Builds a Kotlin mutable property reference from a class, a property name, a JVM getter signature
 * and an arity, using the Kotlin runtime's reflection factory.
 */
package app.config

import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

object MutablePropertyFactory {
    fun createMutableProperty(clazz: Class<*>, name: String, signature: String, arity: Int): KMutableProperty1<*, *> {
        return Reflection.mutableProperty1(MutablePropertyReference1Impl(clazz, name, signature, arity))
    }
}
