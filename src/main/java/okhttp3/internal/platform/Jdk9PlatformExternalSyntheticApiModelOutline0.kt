package okhttp3.internal.platform

private typealias `ClassValueCache$initClassValue$1` = ClassValue<*>
private typealias `ClassValueParametrizedCache$initClassValue$1` = ClassValue<*>

object Jdk9PlatformExternalSyntheticApiModelOutline0 {
    /**
     * JvmStatic makes these static methods, so Java callers need no INSTANCE.
     */
    @JvmStatic
    fun lookupCachedValue(
        classValueCache: `ClassValueCache$initClassValue$1`,
        type: Class<*>,
    ): Any? = classValueCache[type]

    /**
     * Same indexed lookup for the parametrized cache; the result may be null.
     */
    @JvmStatic
    fun lookupParametrizedCachedValue(
        valueParametrizedCache: `ClassValueParametrizedCache$initClassValue$1`,
        type: Class<*>,
    ): Any? = valueParametrizedCache[type]
}
