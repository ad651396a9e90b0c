/*
 * Persists support, push-token and payment-fallback settings as Kotpref preferences; the
 * string-set entries are never reassigned but are changed through their mutable sets.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel

object PrefSupport : KotprefModel() {
    var zendeskUrl by nullableStringPref()
    var zendeskClientId by nullableStringPref()
    var zendeskAppId by nullableStringPref()
    val zendeskReqsIDsWithSysComment by stringSetPref(emptySet())
    var lastSendedPushToken by nullableStringPref(null)
    /**
     * This reads 0 until a GUID is stored.
     */
    var lastSendedPushTokenUserGUID by longPref(default = 0)
    var payErrorFallbackUrl by nullableStringPref()
    val preOrderPopupUrls by stringSetPref(emptySet())

    var showProceedButton by booleanPref(true)
    var isFuckGpFullScreen by booleanPref(false)

}
