/*
 * Holds SDK configuration and user profile data in one process-wide object, with every property
 * persisted through Kotpref delegates backed by SharedPreferences. Kotpref must be initialised
 * with a context before any property is read. After that, each read returns the stored value or
 * the delegate's default if nothing was saved, and each assignment writes the value back.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel

object PrefUser : KotprefModel() {

    /**
     * A nullable pref with a non-null default reads as that default until another value is saved.
     * Assigning null removes the key, so later reads show the default again.
     */
    var authAppIdFb: String? by nullableStringPref("YOUR_FACEBOOK_APP_ID")
    var authAppIdVk: String? by nullableStringPref("YOUR_VK_APP_ID")
    var authAppIdGoogle: String? by nullableStringPref("1")
    var authAppIdGooglePlay: String? by nullableStringPref("1")
    var authAppIdHuawei: String? by nullableStringPref("YOUR_HUAWEI_APP_ID")
    var internalClientId: String? by nullableStringPref()
    var adverstingClientId: String? by nullableStringPref()
    var country: String? by nullableStringPref()
    var city: String? by nullableStringPref()

    var userName by stringPref("")
    var email by stringPref("")
    var platform by stringPref("")
    var userNikNameSocial by stringPref("")
    var userIdSocial by nullableStringPref("")
    var userNikName by stringPref()
    var profilePicture by stringPref()

    var gender by stringPref("")
    var age by stringPref("")
    var birthday by stringPref("")

    var amplitudeKey: String? by nullableStringPref()
    var appsflyerToken: String? by nullableStringPref()
    var appsflyerHost by stringPref("appsflyersdk.com")
    var myTrackerToken: String? by nullableStringPref()
    var mixpanelToken: String? by nullableStringPref()
    var appMetricaToken: String? by nullableStringPref()
    var adMobAppId by stringPref("")
    var FirebaseApplicationId: String? by nullableStringPref()
    var FirebaseApiKey: String? by nullableStringPref()
    var FirebaseDatabaseUrl: String? by nullableStringPref()
    var FirebaseStorageBucket: String? by nullableStringPref()
    var FirebaseClientTokenId: String? by nullableStringPref()
    var firebaseProjectID: String? by nullableStringPref()
    var googleOAuthWebId: String? by nullableStringPref()
    var googleBillingLicenseKey: String? by nullableStringPref()
    var facebookKey: String? by nullableStringPref()
    /**
     * Unlike the string ids, this is an int pref, so it reads as 0 until set.
     */
    var vkKey by intPref(0)
    var elteNixAppID: String? by nullableStringPref()
    var elteNixSecretKey: String? by nullableStringPref()
    /**
     * Both flags read as false until a value is explicitly assigned.
     */
    var userHaveRealAccount by booleanPref(false)
    var ruStoreAppId: String? by nullableStringPref()
    var ruStoreScheme by stringPref("octoscheme")
    var useNativePayments by booleanPref(false)

}
