/*
 * Stores game configuration in shared preferences via Kotpref: the store channel, URLs, button
 * visibility, floating button geometry and language settings. Defaults apply until a value is
 * written, and getStoreName turns the stored publishType into a lowercase store name.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.EnumValuePref
import java.util.Locale

object PrefGame : KotprefModel() {
    var gameBundle: String by stringPref("")
    var htmlGameUrl: String? by nullableStringPref()
    /**
     * Enum stored with the default GOOGLE. commitAllPropertiesByDefault decides whether writes are
     * committed synchronously or applied.
     */
    var publishType: PublishType by EnumValuePref(PublishType::class, PublishType.GOOGLE, null, commitAllPropertiesByDefault)
    var passwordRestoreURL: String? by nullableStringPref()
    var isAutoGuestAllowed: Boolean by booleanPref(true)
    var allowBackButtonForWebView: Boolean by booleanPref(true)

    var agreementURL: String? by nullableStringPref()
    var supportURL: String? by nullableStringPref()
    var communityURL: String? by nullableStringPref()

    var showBtServer: Boolean by booleanPref(true)
    var showBtExit: Boolean by booleanPref(true)
    var showBtAuth: Boolean by booleanPref(true)
    var showBtCommunity: Boolean by booleanPref(true)
    var showBtSupport: Boolean by booleanPref(true)
    var bgColor: String by stringPref("#66000000")
    var showBtBuy: Boolean by booleanPref(true)
    var showFloatingButton: Boolean by booleanPref(false)
    var fbXPercent: Int by intPref(0)
    var fbYPercent: Int by intPref(0)
    var fbWidth: Int by intPref(0)
    var fbHeight: Int by intPref(0)
    /**
     * The default is taken once from the device locale when the object initializes, for example
     * "en" on an English device.
     */
    var currentLang: String by stringPref(Locale.getDefault().language)
    val supportedLangs: MutableSet<String> by stringSetPref(emptySet())
    /**
     * Read-only here, so it returns either a stored value or the country captured at
     * initialization.
     */
    val currentCounty: String by stringPref(context.resources.configuration.locale.country)
    var payablePacks: String? by nullableStringPref()

    var xiaomiWebHookURL: String? by nullableStringPref()

    var useAuthToken4SupportLinks: Boolean by booleanPref(true)
    var useAuthToken4CommunityLinks: Boolean by booleanPref(true)

    /**
     * Example: the default GOOGLE yields "android", and any publish type not matched below falls
     * through to "android_apk".
     */
    fun getStoreName(): String {
        return when (publishType) {
            PublishType.GOOGLE -> "android"
            PublishType.HUAWEI -> "huawei"
            PublishType.RUSTORE -> "rustore"
            PublishType.XIAOMI -> "xiaomi"
            PublishType.SAMSUNG -> "samsung"
            PublishType.APPBAZAR -> "app_bazar"
            else -> "android_apk"
        }
    }
}
