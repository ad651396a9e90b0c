/*
 * Static helpers that fetch a per-class value from a ClassValue, which computes it on first
 * lookup, then caches it.
 */
package okhttp3.internal.platform

object Jdk9PlatformExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun lookupCachedValue(
        classValueCache: ClassValue<*>,
        type: Class<*>,
    ): Any? = classValueCache[type]

    /**
     * Same ClassValue lookup as the method above, under another name.
     */
    @JvmStatic
    fun lookupParametrizedCachedValue(
        valueParametrizedCache: ClassValue<*>,
        type: Class<*>,
    ): Any? = valueParametrizedCache[type]
}
