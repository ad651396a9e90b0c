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

import app.ui.LocalizationUtils

import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.network.response.auth.inbox.InboxKeys
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUI
import tortafen.octomobsdk.shared.PrefUser

/**
 * Holds the auth and SDK configuration returned by the server. Strings are nullable, and the
 * non-null Booleans fall back to the defaults shown when the field is absent.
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
        @SerializedName("showVKLoginButton") var showVKLoginButtonToken: Boolean = true,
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
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        EncryptionException::class
    )
    // Copies the auth config into the preference stores. Any encryption exception leaves the
    // earlier writes in place and skips the rest.
    internal fun save() {
            // Each secret is encrypted only when present. A null value stores null and replaces
            // whatever was saved before.
            PrefUser.FirebaseDatabaseUrl = firebaseDatabaseUrl?.let { LocalizationUtils.encrypt(it) }
        PrefUser.FirebaseApiKey = firebaseApiKey?.let { LocalizationUtils.encrypt(it) }
        PrefUser.FirebaseStorageBucket = firebaseStorageBucket?.let { LocalizationUtils.encrypt(it) }
        PrefUser.FirebaseApplicationId = firebaseApplicationId?.let { LocalizationUtils.encrypt(it) }
        PrefUser.FirebaseClientTokenId = firebaseClientTokenId?.let { LocalizationUtils.encrypt(it) }
        PrefUser.firebaseProjectID = firebaseProjectID?.let { LocalizationUtils.encrypt(it) }
        PrefUser.facebookKey = facebookKey?.let { LocalizationUtils.encrypt(it) }
        PrefUser.googleOAuthWebId = googleOAuthWebId?.let { LocalizationUtils.encrypt(it) }
        // vkKey must be a decimal integer string, because toInt throws on anything else. Null
        // stores 0. This is the only key kept as a plain number instead of being encrypted.
        PrefUser.vkKey = this.vkKey?.toInt() ?: 0
        PrefUser.authAppIdFb = authAppIdFb?.let { LocalizationUtils.encrypt(it) }
        PrefUser.authAppIdGoogle = authAppIdGoogle?.let { LocalizationUtils.encrypt(it) }
        PrefUser.authAppIdGooglePlay = authAppIdGooglePlay?.let { LocalizationUtils.encrypt(it) }
        PrefUser.authAppIdVk = authAppIdVk?.let { LocalizationUtils.encrypt(it) }
        PrefUser.authAppIdHuawei = authAppIdHuawei?.let { LocalizationUtils.encrypt(it) }
        PrefUser.googleBillingLicenseKey = googleBillingLicenseKey?.let { LocalizationUtils.encrypt(it) }
        PrefUser.amplitudeKey = amplitudeToken?.let { LocalizationUtils.encrypt(it) }
        PrefUser.appsflyerToken = appsflyerToken?.let { LocalizationUtils.encrypt(it) }
        // An explicit JSON null counts as false, even though the constructor default is true.
        PrefAnalytics.appsflyerTechActivityTrigger = (appsflyerTechActivityTrigger == true)
        // Unlike the other fields, a missing host keeps the previously stored value instead of
        // overwriting it with null.
        if (appsflyerHost != null) PrefUser.appsflyerHost = appsflyerHost!!
        PrefUser.myTrackerToken = myTrackerToken?.let { LocalizationUtils.encrypt(it) }
        PrefUser.mixpanelToken = mixpanelToken?.let { LocalizationUtils.encrypt(it) }
        PrefUser.appMetricaToken = appMetricaToken?.let { LocalizationUtils.encrypt(it) }
        PrefUser.elteNixAppID = elteNixAppID?.let { LocalizationUtils.encrypt(it) }
        PrefUser.elteNixSecretKey = elteNixSecretKey?.let { LocalizationUtils.encrypt(it) }
        PrefUser.ruStoreAppId = ruStore?.applicationId?.let { LocalizationUtils.encrypt(it) }
        // With no ruStore block or no scheme, "octoscheme" is stored. The scheme is kept
        // unencrypted.
        PrefUser.ruStoreScheme = ruStore?.deepLinkScheme ?: "octoscheme"
        // A null flag is stored as false.
        PrefUser.useNativePayments = useNativePayments == true

        PrefUI.showFBLoginButtonPref = showFBLoginButton
        PrefUI.showGoogleLoginButtonPref = showGoogleLoginButton
        PrefUI.showGooglePlayLoginButtonPref = showGooglePlayLoginButton
        PrefUI.showVKLoginButtonPref = showVKLoginButtonToken
        PrefUI.showHWLoginButtonPref = showHWLoginButton

        // URLs and UI flags are stored as given, without encryption.
        PrefGame.passwordRestoreUrl = passwordRestoreURL
        PrefGame.isAutoGuestAllowed = isAutoGuestAllowed
        PrefGame.allowBackButtonForWebView = allowBackButtonForWebView
        PrefGame.agreementUrl = agreementURL

        // Stores null when the response has no inbox block.
        PrefSession.inboxURIPref = inbox?.url

        // Placed after all the token writes above, so analytics starts only once this response's
        // keys are stored.
        TortaFen.getInstance().get_analytic().initAnalytics()

        // Update check runs on the main thread after a short delay
        Handler(Looper.getMainLooper()).postDelayed({ updater?.checkUpdate() }, 3000)
            // These writes run immediately. Only checkUpdate is deferred, running 3000 ms later on
            // the main thread.
            actionsMenuResponse?.saveToPref()
            zendesk?.saveToPref()
            fuckGp?.saveToPref()
            PrefSession.enableLoginCallbackOnStartPref = enableLoginCallback == true
            PrefGame.xiaomiWebHookUrl = xiaomiWebHookURL
        // This flag is cleared only after every key above is written. If encryption throws partway
        // through, it keeps its previous value.
        PrefAnalytics.isKeysEmpty = false
            edgesPaddings?.saveToPref()
        }
}
