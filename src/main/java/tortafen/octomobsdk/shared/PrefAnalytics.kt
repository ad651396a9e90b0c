/*
 * Persists analytics identifiers and flags in shared preferences through Kotpref. Each property
 * returns its stored value, or its default if nothing is stored, and an assignment writes the new
 * value back.
 */
package tortafen.octomobsdk.shared

import com.appsflyer.AppsFlyerLib
import com.chibatching.kotpref.KotprefModel
import com.my.tracker.MyTracker
import java.util.UUID

object PrefAnalytics : KotprefModel() {
    // Falls back to the stored user id, then to a fresh random id
    var AppsFlyerUID: String by stringPref(
        AppsFlyerLib.getInstance().getAppsFlyerUID(context)
            ?: PrefUser.internalClientId
            ?: UUID.randomUUID().toString()
    )
    var OctoMyTrackerId: String by stringPref(MyTracker.getTrackerConfig().id)
    var FirebaseAppInstanceId: String by stringPref("")
    var isFirstLaunch: Boolean by booleanPref(true)
    val trans: MutableSet<String> by stringSetPref(emptySet())
    val purchasesToConsume: MutableSet<String> by stringSetPref(emptySet())
    var isKeysEmpty: Boolean by booleanPref(true)
    var isDM: Boolean by booleanPref(false)
    var appMetricaDeviceIdHash: String? by nullableStringPref()
    var appsflyerTechActivityTrigger: Boolean by booleanPref(true)
}
