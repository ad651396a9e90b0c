/*
 * Holds the configuration returned at authentication and copies it into the shared preference
 * stores. Gson fills an AuthDataResponse from the JSON keys named in @SerializedName, and save()
 * then writes each value to PrefUser, PrefAnalytics, PrefUI, PrefGame or PrefSession, passing most
 * string keys through encrypt() first. After those writes it starts analytics and posts an update
 * check to the main looper three seconds later. It then lets the nested response objects store
 * themselves, and last of all sets PrefAnalytics.isKeysEmpty to false.
 */
package tortafen.octomobsdk.network.response.auth

import android.os.Handler
import android.os.Looper

import com.google.gson.annotations.SerializedName

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import exceptions.EncryptionException

import app.ui.encrypt

import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.network.response.auth.inbox.InboxKeys
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUI
import tortafen.octomobsdk.shared.PrefUser

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * any field missing from the JSON keeps the default written here, for example true for most
 * show*LoginButton flags but false for showHWLoginButton.
 */
data class AuthDataResponse(
        @SerializedName("FirebaseDatabaseUrl") var firebaseDatabaseUrl: String? = null,
        @SerializedName("FirebaseApplicationId") var firebaseApplicationId: String? = null,
        @SerializedName("facebookKey") var facebookKey: String? = null,
        @SerializedName("googleOAuthWebId") var googleOAuthWebId: String? = null,
        @SerializedName("FirebaseClientTokenId") var firebaseClientTokenId: String? = null,
        @SerializedName("firebaseProjectID") var firebaseProjectID: String? = null,
        @SerializedName("vkKey") var vkKey: String? = null,
        @SerializedName("FirebaseApiKey") var firebaseApiKey: String? = null,
        @SerializedName("FirebaseStorageBucket") var firebaseStorageBucket: String? = null,
        @SerializedName("authAppIdFb") var authAppIdFb: String? = null,
        @SerializedName("authAppIdGoogle") var authAppIdGoogle: String? = null,
        @SerializedName("authAppIdGooglePlay") var authAppIdGooglePlay: String? = null,
        @SerializedName("authAppIdVk") var authAppIdVk: String? = null,
        @SerializedName("authAppIdHuawei") var authAppIdHuawei: String? = null,
        @SerializedName("googleBillingLicenseKey") var googleBillingLicenseKey: String? = null,
        @SerializedName("amplitudeToken") var amplitudeToken: String? = null,
        @SerializedName("appsflyerToken") var appsflyerToken: String? = null,
        @SerializedName("appsflyerTechActivityTrigger") var appsflyerTechActivityTrigger: Boolean? = true,
        @SerializedName("appsflyerHost") var appsflyerHost: String? = null,
        @SerializedName("myTrackerTokenSDK") var myTrackerToken: String? = null,
        @SerializedName("mixpanelToken") var mixpanelToken: String? = null,
        @SerializedName("appMetricaToken") var appMetricaToken: String? = null,
        @SerializedName("showFBLoginButton") var showFBLoginButton: Boolean = true,
        @SerializedName("showGoogleLoginButton") var showGoogleLoginButton: Boolean = true,
        @SerializedName("showGooglePlayLoginButton") var showGooglePlayLoginButton: Boolean = true,
        @SerializedName("showHWLoginButton") var showHWLoginButton: Boolean = false,
        @SerializedName("showVKLoginButton") var showVKLoginButton: Boolean = true,
        @SerializedName("passwordRestoreURL") var passwordRestoreURL: String? = null,
        @SerializedName("isAutoGuestAllowed") var isAutoGuestAllowed: Boolean = true,
        @SerializedName("updater") var updater: Updater? = null,
        @SerializedName("fuck_gp") val fuckGp: FuckGp? = null,
        @SerializedName("allowBackButtonForWebView") var allowBackButtonForWebView: Boolean = true,
        @SerializedName("supportURL") var supportURL: String? = null,
        @SerializedName("agreementURL") var agreementURL: String? = null,
        @SerializedName("communityURL") var communityURL: String? = null,
        @SerializedName("actions_menu") var actionsMenuResponse: ActionsMenuResponse? = null,
        @SerializedName("zendesk") val zendesk: Zendesk? = null,
        @SerializedName("elteNixAppID") val elteNixAppID: String? = null,
        @SerializedName("elteNixSecretKey") val elteNixSecretKey: String? = null,
        @SerializedName("enable_login_callback") val enableLoginCallback: Boolean? = false,
        @SerializedName("xiaomi_webhook_url") val xiaomiWebHookURL: String? = null,
        @SerializedName("inbox") var inbox: InboxKeys? = null,
        @SerializedName("rustore") var ruStore: RuStoreKeys? = null,
        @SerializedName("useNativePayments") var useNativePayments: Boolean? = false,
        @SerializedName("edgesPaddings") var edgesPaddings: EdgesPaddings? = null

                        ) {
    // Copies this response into the preference stores in a fixed order and throws if encrypt()
    // fails. An exception stops the copy partway, so the fields before it are already written and
    // the ones after it are not; in that case initAnalytics is never called and isKeysEmpty keeps
    // its old value.
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        EncryptionException::class
    )
    internal fun save() {
            // With the ?.encrypt() pattern, a null field stores null and clears any value saved by
            // an earlier response.
            PrefUser.FirebaseDatabaseUrl = firebaseDatabaseUrl?.encrypt()
        PrefUser.FirebaseApiKey = firebaseApiKey?.encrypt()
        PrefUser.FirebaseStorageBucket = firebaseStorageBucket?.encrypt()
        PrefUser.FirebaseApplicationId = firebaseApplicationId?.encrypt()
        PrefUser.FirebaseClientTokenId = firebaseClientTokenId?.encrypt()
        PrefUser.firebaseProjectID = firebaseProjectID?.encrypt()
        PrefUser.facebookKey = facebookKey?.encrypt()
        PrefUser.googleOAuthWebId = googleOAuthWebId?.encrypt()
        // vkKey is stored as a plain number rather than an encrypted string: null gives 0 and
        // "123" gives 123, while a non-numeric string makes toInt throw NumberFormatException out
        // of save().
        PrefUser.vkKey = this.vkKey?.toInt() ?: 0
        PrefUser.authAppIdFb = authAppIdFb?.encrypt()
        PrefUser.authAppIdGoogle = authAppIdGoogle?.encrypt()
        PrefUser.authAppIdGooglePlay = authAppIdGooglePlay?.encrypt()
        PrefUser.authAppIdVk = authAppIdVk?.encrypt()
        PrefUser.authAppIdHuawei = authAppIdHuawei?.encrypt()
        PrefUser.googleBillingLicenseKey = googleBillingLicenseKey?.encrypt()
        PrefUser.amplitudeKey = amplitudeToken?.encrypt()
        PrefUser.appsflyerToken = appsflyerToken?.encrypt()
        // The nullable Boolean collapses to a plain flag, so both null and false store false. The
        // default is true, so a missing key stores true.
        PrefAnalytics.appsflyerTechActivityTrigger = (appsflyerTechActivityTrigger == true)
        // Unlike the fields around it, a null host leaves the stored appsflyerHost unchanged. It
        // is also stored without encrypt().
        if (appsflyerHost != null) PrefUser.appsflyerHost = appsflyerHost!!
        PrefUser.myTrackerToken = myTrackerToken?.encrypt()
        PrefUser.mixpanelToken = mixpanelToken?.encrypt()
        PrefUser.appMetricaToken = appMetricaToken?.encrypt()
        PrefUser.elteNixAppID = elteNixAppID?.encrypt()
        PrefUser.elteNixSecretKey = elteNixSecretKey?.encrypt()
        PrefUser.ruStoreAppId = ruStore?.applicationId?.encrypt()
        // A missing rustore object or missing deepLinkScheme stores "octoscheme". The scheme is
        // kept unencrypted, while ruStoreAppId above is encrypted.
        PrefUser.ruStoreScheme = ruStore?.deepLinkScheme ?: "octoscheme"
        PrefUser.useNativePayments = useNativePayments == true

        // These flags are non-null, so each call overwrites the stored UI flag with either the
        // JSON value or the constructor default.
        PrefUI.showFBLoginButton = showFBLoginButton
        PrefUI.showGoogleLoginButton = showGoogleLoginButton
        PrefUI.showGooglePlayLoginButton = showGooglePlayLoginButton
        PrefUI.showVKLoginButton = showVKLoginButton
        PrefUI.showHWLoginButton = showHWLoginButton

        // The URLs and flags in PrefGame are stored as received, without encrypt(). A null URL
        // overwrites the value from a previous save.
        PrefGame.passwordRestoreURL = passwordRestoreURL
        PrefGame.isAutoGuestAllowed = isAutoGuestAllowed
        PrefGame.allowBackButtonForWebView = allowBackButtonForWebView
        PrefGame.agreementURL = agreementURL

        // inboxURI becomes null when the response has no inbox object.
        PrefSession.inboxURI = inbox?.url

        // This runs only after every token field above has been written, so anything it reads from
        // the preference stores already holds this response's values.
        TortaFen.getInstance()._analytic.initAnalytics()

        // Update check runs on the main thread after a short delay
        Handler(Looper.getMainLooper()).postDelayed({ updater?.checkUpdate() }, 3000)
            // Each nested object persists itself only when it is present. When it is absent, its
            // previously saved preferences are left untouched.
            actionsMenuResponse?.saveToPref()
            zendesk?.saveToPref()
            fuckGp?.saveToPref()
            // A null flag is treated as false here.
            PrefSession.enableLoginCallbackOnStart = enableLoginCallback == true
            PrefGame.xiaomiWebHookURL = xiaomiWebHookURL
        // This is reached only after all of the writes above have succeeded, including the
        // analytics setup.
        PrefAnalytics.isKeysEmpty = false
            edgesPaddings?.saveToPref()
        }
}
