/*
 * Runs user sign-in for the SDK. Social login keys are read from stored preferences, or fetched
 * from the server when none are stored, and each platform's config is registered in
 * ConfigRegistry. Each platform's login result goes through onLoginSuccess into sendLogin, which
 * posts the tokens to the backend. A merge conflict asks the user and retries with force set,
 * while other failures go to onUserAuthFailure. initialize must set socialSdkInitialized before
 * attachActivity will bind callbacks, and activity must be assigned before any dialog method reads
 * it.
 */
package tortafen.octomobsdk.features.auth

import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.auth.AuthClient
import auth.AuthDataLambda
import auth.GuestLoginLambda
import auth.PlatformLoginLambda
import com.facebook.FacebookSdk
import com.google.firebase.auth.FirebaseAuth
import com.vk.id.VKID
import app.auth.dialog.AuthDialogFragment
import app.error.AppStateException
import app.error.ApiError2
import app.error.SdkException
import app.social.facebook.FacebookButtonSize
import app.social.facebook.FacebookConfig
import auth.google.GoogleConfig
import account.GooglePlayConfig
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import java.util.UUID
import app.api.ApiCallLauncher
import app.login.HuaweiConfig
import app.login.LoginPlatform
import app.login.LoginResult2
import merge.MergeDialogHelper
import tortafen.common.network.ApiError
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.bringMainActivityToFront
import tortafen.octomobsdk.features.analytics.Analytic
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.events.AUTH_ERROR
import tortafen.octomobsdk.isDebugMode
import tortafen.octomobsdk.network.request.SendLangRequest
import tortafen.octomobsdk.network.request.SocialLoginRequest
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import app.config.ApplicationStore
import app.config.ConfigRegistry
import app.config.LoginCallback
import app.ui.DialogHelper
import app.ui.InternetChecker
import app.ui.decrypt
import auth.vk.VKConfig

public class Auth(application: Application, analytic: Analytic, val tortaFenCallBack: TortaFen.TortaFenCallBack?) {

    val application: Application = application
    /**
     * Invoked with the platform result at the end of onLoginSuccess, or with null from
     * onLoginError.
     */
    var loginCallback: ((LoginResult2?) -> Unit)? = null
    var firebaseAuth: FirebaseAuth? = null
    /**
     * Set by fetchConfig and cleared only on its error path here; together with lastAuthCheckTime
     * it throttles non-forced config fetches.
     */
    var authInProgress: Boolean = false

    var lastAuthCheckTime: Long = 0

    /**
     * Read by the auth, logout and merge dialogs; reading it before attachActivity assigns it
     * throws, as for any unassigned lateinit property.
     */
    lateinit var activity: FragmentActivity
    var disposables: CompositeDisposable? = null
    /**
     * True once attachActivity has bound login callbacks; initialize checks it so binding happens
     * only once.
     */
    var disposablesReady: Boolean = false

    /**
     * Makes initialize a no-op after a full run, and gates callback binding in attachActivity.
     */
    var socialSdkInitialized: Boolean = false

    public companion object{
        public var sessionRefreshInProgress: Boolean = false

    }

    /**
     * The connectivity check reports back through a callback, and showAuthDialog then runs with
     * its result.
     */
    public fun auth(){
        InternetChecker {
            isConnected: Boolean ->
            showAuthDialog(isConnected)
        }
    }

    private fun showAuthDialog(isConnected: Boolean){
        if (isConnected){
            val currentActivity = activity
            TortaFen.getInstance().bringMainActivityToFront()
            // The "Auth" tag is used to detect a dialog that is already showing, so repeated calls
            // never stack a second one.
            if (currentActivity.supportFragmentManager.findFragmentByTag("Auth") is AuthDialogFragment) {
                Log.e("TortaFen.Auth", "Authorization dialog is already showing.")
            } else {
                // Other SDK dialogs are closed first so that none of them covers the auth dialog.
                DialogHelper.dismissAllDialogs(currentActivity)
                try {
                    val fragment = AuthDialogFragment()
                    fragment.auth = this@Auth
                    val transaction = currentActivity.supportFragmentManager.beginTransaction()
                    transaction.add(fragment, "Auth")
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state, at the cost of the dialog being dropped if the activity is
                    // recreated.
                    transaction.commitAllowingStateLoss()
                } catch (e: IllegalStateException) {
                    // Ignored: the dialog is simply not shown.
                }
            }
        } else {
            Log.w("TortaFen.Auth", "Internet connection required")
            // When offline, no dialog is shown; the host gets a failure with code 0 instead.
            TortaFen.getInstance().onUserAuthFailure(SdkException("Internet connection required.", 0))
        }
    }

    /**
     * A platform that has no registered config makes startLogin throw AppStateException, which is
     * reported to the host here. The Google, Google Play and VK methods below follow the same
     * pattern. Success arrives later through the LoginCallback set by bindConfigCallbacks.
     */
    public fun authFb() {
        try {
            ConfigRegistry.startLogin(LoginPlatform.FACEBOOK)
        } catch (e: AppStateException) {
            Log.e("TortaFen.Auth", "Facebook auth is not configured!")
            TortaFen.getInstance().onUserAuthFailure(SdkException("Facebook auth is not configured!", 0))
            return
        }
    }

    public fun authGoogle() {
        try {
            ConfigRegistry.startLogin(LoginPlatform.GOOGLE)
        } catch (e: AppStateException) {
            Log.e("TortaFen.Auth", "Google auth is not configured!")
            TortaFen.getInstance().onUserAuthFailure(SdkException("Google auth is not configured!", 0))
            return
        }
    }

    public fun authGooglePlay() {
        try {
            ConfigRegistry.startLogin(LoginPlatform.GOOGLE_PLAY)

        } catch (e: AppStateException) {
            Log.e("TortaFen.Auth", "Google play auth is not configured!")
            TortaFen.getInstance().onUserAuthFailure(SdkException("Google play auth is not configured!", 0))
            return
        }
    }

    public fun authVk() {
        try {
            ConfigRegistry.startLogin(LoginPlatform.VK)
        } catch (e: AppStateException) {
            Log.e("TortaFen.Auth", "Vkontakte auth is not configured!")
            TortaFen.getInstance().onUserAuthFailure(SdkException("Vkontakte auth is not configured!", 0))
            return
        }
    }

    public fun initialize() {
        if (socialSdkInitialized) return

        // When every key is missing (a vkKey of 0 or less counts as missing), a forced fetch is
        // started and the flag stays false, so initialize can run fully on a later call.
        if (PrefUser.FirebaseApiKey.isNullOrBlank() &&
            PrefUser.facebookKey.isNullOrBlank() &&
            PrefUser.googleOAuthWebId.isNullOrBlank() &&
            PrefUser.vkKey <= 0) {
            fetchConfig(true)
            return
        }

        val sdkContext = application
        val store = ApplicationStore(sdkContext)

        // Fills store.configs from preferences before they are copied into ConfigRegistry on the
        // next lines.
        initSocialLogin(store)
        ConfigRegistry.application = sdkContext
        ConfigRegistry.configs.putAll(store.configs)

        // Only Facebook and VK need SDK setup here; configs for the other platforms are only
        // registered.
        for ((platform, config) in ConfigRegistry.configs) {
            when (platform) {
                LoginPlatform.FACEBOOK -> {
                    val facebook = config as FacebookConfig
                    // The application id must be set before sdkInitialize reads it.
                    FacebookSdk.setApplicationId(facebook.applicationId)
                    FacebookSdk.sdkInitialize(ConfigRegistry.application)
                }
                LoginPlatform.VK -> {
                    val vk = config as VKConfig
                    val app = ConfigRegistry.application
                    if (app != null) {
                        // A VKID failure is logged and not rethrown, so the loop goes on to the
                        // remaining platforms.
                        try {
                            VKID.init(app)
                            if (TortaFen.getInstance().isDebugMode) {
                                VKID.logsEnabled = true
                            }
                            Log.d("TortaFen", "VKID initialized successfully")
                        } catch (e: Exception) {
                            Log.e("TortaFen", "Failed to initialize VKID", e)
                        }
                    }
                }
                else -> {
                }
            }
        }

        // Must be set before attachActivity(), which binds callbacks only when this flag is true.
        socialSdkInitialized = true
        // If an activity arrived before initialization finished, its deferred callback binding
        // happens here.
        if (::activity.isInitialized && !disposablesReady) {
            attachActivity(activity)
        }

        val locales = PrefLocales.localesMap
        // With no stored locales, they are fetched first and authIfNeeded runs in that callback;
        // otherwise it runs at once.
        when {
           locales.isNullOrBlank() -> {
               TortaFen.getInstance().updateLocales {
                   authIfNeeded()
               }
           }
            else -> {
                authIfNeeded()
            }
        }
    }

    /**
     * A missing Facebook or Google key becomes an empty string, while a missing Google Play key
     * leaves serverClientId null.
     */
    private fun initSocialLogin(store: ApplicationStore) {
        val facebookAppId = PrefUser.facebookKey?.decrypt() ?: ""
        val facebookConfig = FacebookConfig()
        facebookConfig.applicationId = facebookAppId
        facebookConfig.enabled = true
        facebookConfig.buttonSize = FacebookButtonSize.Large
        facebookConfig.visible = true
        store.configs[LoginPlatform.FACEBOOK] = facebookConfig

        val googleClientTokenId = PrefUser.FirebaseClientTokenId?.decrypt() ?: ""
        val googleConfig = GoogleConfig()
        googleConfig.serverClientId = googleClientTokenId
        googleConfig.requestEmail = true
        store.configs[LoginPlatform.GOOGLE] = googleConfig

        val googlePlayConfig = GooglePlayConfig()
        googlePlayConfig.serverClientId = PrefUser.googleOAuthWebId?.decrypt()
        googlePlayConfig.requestEmail = true
        googlePlayConfig.requestProfile = true
        store.configs[LoginPlatform.GOOGLE_PLAY] = googlePlayConfig

        // Value unused: the VK config takes no settings.
        PrefUser.vkKey
        store.configs[LoginPlatform.VK] = VKConfig()

        store.configs[LoginPlatform.HUAWEI] = HuaweiConfig()
    }

    private fun authIfNeeded() {
        when {
            // Automatic guest login takes priority for users without a real account; otherwise the
            // dialog shows only when no login state exists, and a logged-in user gets nothing.
            PrefGame.isAutoGuestAllowed && !PrefUser.userHaveRealAccount -> ensureSession()
            PrefSession.loginState === LoginState.NONE -> auth()
            else -> Unit
        }
    }

    public fun confirmLogout() {
        // Logout happens only when the user confirms; a cancel leaves the session untouched.
        DialogHelper.showLogoutDialog(activity) {
                confirmed ->
            if (!confirmed) return@showLogoutDialog
            logout()
        }
    }

    public fun logout() {
        // A fresh random client id is assigned so the next session is not tied to the previous
        // one.
        PrefUser.internalClientId = UUID.randomUUID().toString()
        PrefSession.authToken = null
        PrefSession.refreshToken = null
        PrefSession.loginState = LoginState.NONE
        PrefGame.htmlGameUrl = null
        TortaFen.getInstance().finishHTMLDialog()
        TortaFen.getInstance().tortaFenCallBack?.onUserLogOut()
        // Because authToken was just cleared, ensureSession will go on to request a guest login
        // instead of returning early.
        if (PrefGame.isAutoGuestAllowed && !PrefUser.userHaveRealAccount) {
            ensureSession()
        } else {
            auth()
        }

    }

    public fun fetchConfig(force: Boolean) {
        val now = Date().time
        // Example: a non-forced call 30 000 ms after lastAuthCheckTime returns, since 30 000 < 60
        // 000; force skips both the in-progress check and the time check.
        if ((!force && authInProgress) || (!force && now - lastAuthCheckTime < 60_000L)) {
            return
        }
        authInProgress = true
        AuthClient.requestApi("https://core.") { api ->
            val bundle = PrefGame.gameBundle
            // AuthDataLambda handles a successful response and receives the force flag.
            ApiCallLauncher.launchSafeWithErrorHandler(api.getAuthKeys(PrefGame.getStoreName(), bundle), AuthDataLambda(this, force)) { error: ApiError2 ->
                authInProgress = false
                error.printStackTrace()
                TortaFen.getInstance().onUserAuthFailure(error)
            }
        }
    }

    private fun onLoginSuccess(result: LoginResult2) {
        if (TortaFen.getInstance().isDebugMode) {
            Log.d("TortaFen.Auth", "result: $result")
        }
        val request = SocialLoginRequest()
        request.accessToken = result.accessToken
        request.externalId = result.userId
        val platform = result.platform
        // Maps the platform to the identifier the backend expects; an unlisted platform sends the
        // literal string "null".
        val platformStr = when (platform) {
            LoginPlatform.FACEBOOK -> "fb"
            LoginPlatform.VK -> "vk.id2.0"
            LoginPlatform.GOOGLE -> "google"
            LoginPlatform.GOOGLE_PLAY -> "google_play"
            LoginPlatform.HUAWEI -> "huawei"
            else -> {
                "null"
            }
        }
        // Starts as the string "null" and is replaced by the decrypted per-platform app id, which
        // becomes null when that preference is absent.
        var authAppId: String? = "null"
        when (platform) {
            LoginPlatform.FACEBOOK -> authAppId = PrefUser.authAppIdFb?.decrypt()
            LoginPlatform.VK -> authAppId = PrefUser.authAppIdVk?.decrypt()
            LoginPlatform.GOOGLE -> authAppId = PrefUser.authAppIdGoogle?.decrypt()
            LoginPlatform.GOOGLE_PLAY -> authAppId = PrefUser.authAppIdGooglePlay?.decrypt()
            LoginPlatform.HUAWEI -> authAppId = PrefUser.authAppIdHuawei?.decrypt()
            else -> { }
        }
        // The social profile is stored before the backend call, and birthday is reset to an empty
        // string for each login.
        PrefUser.userIdSocial = result.userId
        PrefUser.platform = platform.name
        PrefUser.userName = result.name
        PrefUser.email = result.email
        PrefUser.userNikNameSocial = result.nickname
        PrefUser.profilePicture = result.profilePicture
        PrefUser.gender = result.gender
        PrefUser.birthday = ""
        // The first attempt always goes out with force false; only the merge dialog retries it
        // with force true.
        sendLogin(request, false, platformStr, authAppId, result)
        if (loginCallback != null){
            loginCallback?.invoke(result)
        }
    }

    /**
     * Reports the failure three ways: an analytics event, a null result to loginCallback, and
     * onUserAuthFailure.
     */
    internal fun onLoginError(exception: Throwable) {
        Log.d("TortaFen.Auth", "onError: " + exception.message)
        sendAnalyticEvent(AUTH_ERROR, exception.message)
        loginCallback?.invoke(null)
        TortaFen.getInstance().onUserAuthFailure(exception)

    }

    public fun sendLogin(request: SocialLoginRequest, force: Boolean, platform: String, appId: String?, loginResult: LoginResult2) {
        // force is written into the request object itself, so a retry reuses the same request with
        // the flag changed.
        request.force = force
        AuthClient.requestApi("https://auth.") { api ->
            val payload = appId ?: ""
            ApiCallLauncher.launchSafeWithErrorHandler(api.loginWithSocial(PrefGame.getStoreName(), request, platform, payload , PrefGame.gameBundle), PlatformLoginLambda(loginResult, this)) { error: ApiError2 ->
                when{
                    (error.code == ApiError.USER_MERGE_CONFLICT_CODE ) -> {
                        // When the user confirms, the same login is sent again with force true; a
                        // decline ends the flow with no failure reported.
                        MergeDialogHelper.showMergeDialog(activity) {
                                result ->
                            if (!result) return@showMergeDialog
                            sendLogin(request, true, platform, appId, loginResult)
                        }
                    }
                    else -> {
                        // Other login errors are logged and passed to onUserAuthFailure.
                        Log.e("TortaFen", error.localizedMessage ?: "")
                        TortaFen.getInstance().onUserAuthFailure(error)
                    }
                }

            }
        }
    }

    /**
     * Does nothing while a non-blank token exists; otherwise it requests a guest login, and
     * GuestLoginLambda handles the response.
     */
    public fun ensureSession() {
        val currentToken = PrefSession.authToken
        if (!currentToken.isNullOrBlank()) return

        AuthClient.requestApi("https://auth.") { api ->
            ApiCallLauncher.launchSafeWithErrorHandler(api.loginGuest(PrefGame.getStoreName(), PrefGame.gameBundle, SendLangRequest()), GuestLoginLambda(this)) { error: ApiError2 ->
                Log.e("TortaFen", error.localizedMessage ?: "")
                TortaFen.getInstance().onUserAuthFailure(error)
            }
        }
    }

    private fun attachActivity(activity: FragmentActivity) {
        this.activity = activity
        // Before initialization only the activity is stored; initialize binds the callbacks later
        // when it sees disposablesReady still false.
        if (socialSdkInitialized) {
            ConfigRegistry.initialize(activity)
            disposables = CompositeDisposable()
            bindConfigCallbacks(activity)
            disposablesReady = true
        }
    }

    public fun bindConfigCallbacks(activity: FragmentActivity?) {
        // Every active config gets one shared LoginCallback, so results from any platform end in
        // onLoginSuccess or onLoginError.
        val onSuccess: (LoginResult2) -> Unit = { onLoginSuccess(it) }
        val onFailure: (Throwable) -> Unit = { onLoginError(it) }

        val cfgList = ConfigRegistry.activeConfigs

        // initialize is called here only when no configs are active yet.
        if (cfgList.isEmpty() && activity != null) {
            // ConfigRegistry.initialize is called here only when activeConfigs was empty at the
            // time it was read.
            ConfigRegistry.initialize(activity)
        }

        val callback = LoginCallback(onSuccess, onFailure)
        val updated = cfgList
                .mapValues { (_, cfg) ->
                    cfg?.apply { listener = callback }
                }
        // updated is a separate map built by mapValues, so clearing activeConfigs before putAll
        // loses none of its entries.
        ConfigRegistry.activeConfigs.clear()
        ConfigRegistry.activeConfigs.putAll(updated)
    }
}
