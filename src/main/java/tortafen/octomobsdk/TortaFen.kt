/*
 * Connects a host game activity to the analytics, billing, auth, server and inbox modules, and
 * passes module errors on to the host's callback. The constructor prepares preferences, Firebase
 * and activity tracking. register(activity) then builds all five modules and binds them to the
 * activity in initModules, possibly only after a background advertising-id lookup finishes. It
 * also schedules the repeating heartbeat and key-refresh tasks on mainHandler, and unRegister
 * removes them. The public getters return a module only once isReadyForUse confirms all five
 * exist. The class also shows and tears down the HTML game dialog and merges overlapping locale
 * refreshes.
 */
package tortafen.octomobsdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.api.ApiCallLauncher
import app.auth.AuthClient
import app.config.ConfigRegistry
import auth.SessionRefresher
import com.chibatching.kotpref.Kotpref
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.FirebaseApp
import app.dialog.InformDialog
import app.error.SdkException
import inbox.InboxController
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import lifecycle.ActivityLifecycleObserver
import tortafen.octomobsdk.features.analytics.Analytic
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import tortafen.octomobsdk.features.server.Server
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType
import ru.rustore.sdk.pay.RuStorePayClient
import app.ui.DialogHelper
import app.ui.localize
import app.ui.showMenuButton
import app.dialog.HtmlGameDialogFragment

class TortaFen(val application: Application,
              val secretKey: String,
              val baseUrl: String) {
    interface TortaFenCallBack {
        fun onPayError(errorCode: Int, error: Throwable?)
        fun onUserAuthFailure(error: Throwable)
        fun onUserAuthSuccess(gameUserId: Long, signature: String)
        fun onUserLogOut()
        fun onServerChanged(server: String)
        fun onLanguageChanged(language: String)
        fun onServerChangeError(error: Throwable?)
        fun onPurchased(sku: String, transaction: Transaction?)
    }

    interface TortaFenHTMLCallBack {
        fun onPageFinished(url: String)
        fun onProgressChanged(newProgress: Int)
    }

    var tortaFenCallBack: TortaFenCallBack? = null
    var tortaFenHTMLCallBack: TortaFenHTMLCallBack? = null

    internal lateinit var _analytic: Analytic
    internal lateinit var _pay: Pay
    internal lateinit var _auth: Auth
    internal lateinit var _server: Server
    internal lateinit var _inbox: InboxController
    internal var firebaseApp: FirebaseApp? = null


    var deprecatedActivity: Activity? = null
    internal lateinit var activity: FragmentActivity

    private var htmlFragment: HtmlGameDialogFragment? = null

    internal var localesUpdating = false
    internal var mainHandler = Handler()

    /**
     * Holds onDone callbacks from updateLocales calls that arrive while a translations request is
     * already running; entries may be null.
     */
    internal val localesOnDones = ArrayList<(() -> Unit)?>()

    /**
     * The companion extends SingletonHolder, typed by the three constructor arguments, and uses
     * TortaFenFactory to build the instance.
     */
    companion object :
        SingletonHolder<TortaFen, Application, String, String>(TortaFenFactory) {
        const val TAG = "TortaFen"
    }

    init {
        // Kotpref must be initialised before any Pref object is read, and the bundle check below
        // reads PrefGame.
        Kotpref.init(application)
        initFirebase()
        application.registerActivityLifecycleCallbacks(ActivityLifecycleObserver.instance)

        // If no game bundle is stored, the application's package name becomes the default.
        if (PrefGame.gameBundle.isBlank()) {
            PrefGame.gameBundle = application.packageName
        }
    }

    /**
     * Returns null, and logs through isReadyForUse, until register has run; the getters below
     * follow the same rule.
     */
    val analytic: Analytic? get() {
        return if (isReadyForUse()) {
            _analytic
        } else null
    }

    fun getPay(): Pay? {
        return if (isReadyForUse()) {
            _pay
        } else {
            null
        }
    }

    fun getAuth(): Auth? {
        return if (isReadyForUse()) {
            _auth
        } else null
    }

    fun getServer(): Server? {
        return if (isReadyForUse()) {
            _server
        } else null
    }

    fun getPayablePacks():String{
        return PrefGame.payablePacks ?: ""
    }

    fun setPublishType(type: PublishType) {
        PrefGame.publishType = type
    }

    fun getServerID(): String? {
        return PrefSession.gameServerExternalId
    }

    fun getUserID(): Long {
        return PrefSession.gameUserGUID
    }

    fun getUserLanguage(): String {
        return PrefGame.currentLang
    }

    fun getLoginState(): LoginState {
        return PrefSession.loginState
    }

    fun setM(m: Int) {
        if (m == 42) {
            PrefAnalytics.isDM = true
        }
    }

    /**
     * Checks only that register has assigned all five modules, not that initModules has finished.
     * On a first launch initModules may still be waiting on the advertising-id lookup while this
     * already returns true.
     */
    fun isReadyForUse(): Boolean {
        return (::_analytic.isInitialized && ::_pay.isInitialized && ::_auth.isInitialized && ::_server.isInitialized && ::_inbox.isInitialized).also {
            if (!it) Log.e("TortaFen", "Call register() first.")
        }
    }

    /**
     * Runs at once on register, then reposts itself every 60 000 ms on mainHandler until
     * unRegister removes it.
     */
    private val heartBeatTask = object : Runnable {
        override fun run() {
            sendHeartBeat()
            mainHandler.postDelayed(this, 1000L * 60)
        }
    }
    /**
     * First runs 5 000 ms after register, then reposts itself every 900 000 ms (15 minutes).
     */
    private val keysUpdateTask = object : Runnable {
        override fun run() {
            _auth.fetchConfig(false)
            mainHandler.postDelayed(this, 1000L * 60 * 15)
        }
    }

    private fun sendHeartBeat() {
        if (isReadyForUse()) {
            // Saved transactions are stored as "<purchase><delimiter><time>"
            PrefAnalytics.trans.forEach {
                // Example: an entry "abc<delimiter>123" pings purchase "abc" at time 123. An entry
                // without the delimiter yields the whole string as both parts, so it is pinged
                // only if the entire string parses as a Long.
                val purchase = it.split(_pay.TRANS_DELIMITER).firstOrNull()
                val time = it.split(_pay.TRANS_DELIMITER).lastOrNull()?.toLongOrNull()
                if (!purchase.isNullOrBlank() && time != null) {
                    _pay.pingPurchase(purchase, time)
                }
            }
        }
        // The server heartbeat is independent of readiness and is skipped only when no positive
        // game id is stored.
        if (PrefSession.gameId <= 0) return
        AuthClient.requestApi("https://core.") { api ->
            api.sendHeartbeat(
                PrefGame.getStoreName(),
                PrefSession.gameId.toString()
            )
        }
    }

    /**
     * Needs register to have run first, because reading the lateinit _auth or _pay before
     * assignment throws. Every social config receives the result, then billing does.
     */
    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        _auth.apply {
            ConfigRegistry.activeConfigs.values.forEach { config ->
                config?.onActivityResult(requestCode, resultCode, data)
            }
        }
        _pay.activityResult(requestCode, resultCode, data)
    }

    /**
     * The order matters here. Pay, Auth and Server capture tortaFenCallBack when they are
     * constructed, so the callback must be set before this call, which is what the two-argument
     * overload does.
     */
    fun register(activity: FragmentActivity) {
        this.activity = activity

        _analytic = Analytic(application)

        _pay = Pay(tortaFenCallBack)

        _auth = Auth(application, _analytic, tortaFenCallBack)

        _server = Server(tortaFenCallBack)
        _inbox = InboxController()

        // On the first run a random internal client id is stored. The advertising id is then
        // fetched off the main thread, with a random UUID as fallback if the lookup throws, and
        // module binding waits in onDone until that finishes.
        if (PrefUser.internalClientId.isNullOrBlank()) {
            PrefUser.internalClientId = UUID.randomUUID().toString()
            ApiCallLauncher.launchSafe(GlobalScope.async {
                try {
                    PrefUser.adverstingClientId = AdvertisingIdClient.getAdvertisingIdInfo(application).id
                } catch (t: Exception) {
                    PrefUser.adverstingClientId = UUID.randomUUID().toString()
                }
            }) {
                initModules()
            }
        } else initModules()


        mainHandler.post(heartBeatTask)
        mainHandler.postDelayed(keysUpdateTask, 5000)

        // On a first launch, locales are not refreshed here.
        if (!PrefAnalytics.isFirstLaunch) {
            updateLocales()
        }

        // The session refresh reports to the host callback only when the stored preference enables
        // login callbacks on start.
        if (PrefSession.enableLoginCallbackOnStart) {
            SessionRefresher.refreshSession(tortaFenCallBack) {

            }
        } else {
            SessionRefresher.refreshSession {

            }
        }

        // Guests are offered a login prompt after 5 s; confirming starts _auth.auth(). An
        // IllegalStateException from adding the fragment is swallowed, so the prompt is silently
        // dropped.
        if (PrefSession.loginState == LoginState.GUEST) {
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    (InformDialog.createConfirmDialog(
                        "Hey Guest!".localize(),
                        "Looks like you are using a guest account. If you want to save your progress, you need to log in properly, by using one of the methods available.\nLog in now?".localize()
                    ).apply {
                        onCancel = { }
                        onConfirm = {
                            _auth.auth()
                        }
                    }).let { dialog ->
                        activity.supportFragmentManager.beginTransaction().apply {
                            add(dialog, "Inform")
                            commitAllowingStateLoss()
                        }
                    }
                } catch (e: IllegalStateException) {
                }
            }, 5000)
        }

        // Show the menu button over the activity content
        Handler().postDelayed({
            (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.apply {
                showMenuButton()
            }
        }, 5000)

        askNotificationPermission()
    }

    /**
     * Binds the modules to the stored activity. Social configs, disposables and activity setup
     * happen only when the auth module reports its social SDK as initialised, and disposablesReady
     * is set only after setup completes.
     */
    internal fun initModules() {
        _analytic.initAnalytics()
        _auth.initialize()

        _auth.apply {
            this.activity = this@TortaFen.activity
            if (this.socialSdkInitialized) {
                ConfigRegistry.initialize(this@TortaFen.activity)
                disposables = CompositeDisposable()
                bindConfigCallbacks(this@TortaFen.activity)
                disposablesReady = true
            }
        }

        _pay.registerBilling(activity)
        _server.registerServerModule(activity)
        _inbox.setActivity(activity)
    }

    /**
     * Passes the intent to the RuStore pay client only after register, and swallows any error it
     * throws.
     */
    fun onNewIntent(intent: Intent) {
        when (isReadyForUse()) {
            true -> {
                try {
                    RuStorePayClient.instance.getIntentInteractor().proceedIntent(intent)
                } catch (e: Throwable) { }
            }
            else -> Log.e("TortaFen", "Pay is not ready to use.")
        }
    }

    /**
     * The error dialog appears only when an error is given, and the host callback is always
     * notified afterwards. The two handlers below do the same with code -2, and the auth-failure
     * handler always shows its dialog.
     */
    @Throws(SdkException::class)
    internal fun onPayError(errorCode: Int, error: Throwable?) {
        Log.wtf("TortaFen", "onPayError")
        error?.let { DialogHelper.showErrorDialog(activity, it, errorCode) }
        tortaFenCallBack?.onPayError(errorCode, error)
    }

    @Throws(SdkException::class)
    internal fun onServerChangeError(error: Throwable?) {
        Log.wtf("TortaFen", "onServerChangeError")
        error?.let { DialogHelper.showErrorDialog(activity, it, -2) }
        tortaFenCallBack?.onServerChangeError(error)
    }

    @Throws(SdkException::class)
    internal fun onUserAuthFailure(error: Throwable) {
        Log.wtf("TortaFen", "onUserAuthFailure")
        DialogHelper.showErrorDialog(activity, error, -2)
        tortaFenCallBack?.onUserAuthFailure(error)
    }

    fun register(activity: FragmentActivity, tortaFenCallBack: TortaFenCallBack){
        this.tortaFenCallBack = tortaFenCallBack
        register(activity)
    }

    /**
     * Stores the plain Activity and callback and starts the kludge activity. It does not call
     * register itself.
     */
    @Deprecated("Use FragmentActivity instead of Activity")
    fun registerDeprecated(activity: Activity, tortaFenCallBack: TortaFenCallBack) {
        this.deprecatedActivity = activity
        this.tortaFenCallBack = tortaFenCallBack
        startKludgeActivity()
    }

    /**
     * recreate must run on the UI thread, so it is posted there.
     */
    internal fun restartActivity() {
        activity.runOnUiThread {
            activity.recreate()
        }
    }

    fun showActionsMenu() {
        DialogHelper.showActionsMenu(activity)
    }

    fun showSupportMenu() {}

    /**
     * Does nothing unless register has run. Otherwise it clears auth subscriptions, marks the
     * social SDK as uninitialised, unregisters billing and stops both repeating tasks.
     */
    fun unRegister() {
        if (!isReadyForUse()) return
        if (::_auth.isInitialized) {
            _auth.apply {
                disposables?.clear()
                socialSdkInitialized = false
            }
        }
        if (::_pay.isInitialized) {
            _pay.unRegister()
        }
        mainHandler.removeCallbacks(heartBeatTask)
        mainHandler.removeCallbacks(keysUpdateTask)
    }

    /**
     * Without a stored HTML game URL nothing happens. An existing fragment just reloads the URL.
     * Otherwise any leftover dialog is torn down and a new fragment is added under tag "HTML", and
     * executePendingTransactions attaches it at once.
     */
    internal fun checkIfHTMLGame() {
        if (PrefGame.htmlGameUrl.isNullOrBlank()) return
        if (htmlFragment?.binding != null) {
            htmlFragment!!.binding!!.webView.loadUrl(PrefGame.htmlGameUrl!!)
        } else {
            finishHTMLDialog()
            try {
                htmlFragment = HtmlGameDialogFragment()
                    .apply { this.htmlCallback = tortaFenHTMLCallBack }

                activity.supportFragmentManager.beginTransaction().apply {
                    add(htmlFragment!!, "HTML")
                    commitAllowingStateLoss()
                }.also {
                    activity.supportFragmentManager.executePendingTransactions()
                }
            } catch (e: IllegalStateException) {
            }

        }
    }

    /**
     * Loads a blank page into the web view, dismisses the dialog and clears htmlFragment, so the
     * next checkIfHTMLGame builds a new fragment.
     */
    internal fun finishHTMLDialog() {
        htmlFragment?.let { it.binding?.webView?.loadUrl("about:blank") }
        htmlFragment?.dismissSafely()
        activity.supportFragmentManager.findFragmentByTag("HTML")?.let {
            activity.supportFragmentManager.beginTransaction().apply {
                remove(it)
                commitAllowingStateLoss()
            }
        }
        htmlFragment = null
    }

    /**
     * Requests a locale using the store name, game bundle and device locale. LangsSaver handles
     * the result and receives onDone, and errors are only printed.
     */
    internal fun getLanguage(onDone: (() -> Unit)? = null) {
        AuthClient.requestApi("https://core.") { api ->
            ApiCallLauncher.launchSafeWithErrorHandler(
                api.getLocale(PrefGame.getStoreName(), PrefGame.gameBundle, Locale.getDefault().toString()),
                LangsSaver(onDone)
            ) { it.printStackTrace() }
        }
    }

    /**
     * Merges overlapping calls: while a translations request is in flight, callers only queue
     * their onDone. On a first launch the language is fetched first, then this method is entered
     * again.
     */
    internal fun updateLocales(onDone: (() -> Unit)? = null) {
        if (localesUpdating) {
            localesOnDones.add(onDone)
            return
        }

        if (PrefAnalytics.isFirstLaunch) {
            getLanguage {
                updateLocales(onDone)
            }
            return
        }

        AuthClient.requestApi("https://misc.") { api ->
            localesUpdating = true // prevent spam

            // Passes the stored last-modified value with the request, and LocalesSaveLambda
            // handles the response together with onDone.
            ApiCallLauncher.launchSafeWithErrorHandler(
                api.getTranslations(
                    PrefLocales.lastModifiedSince
                ), LocalesSaveLambda(onDone, this)
            ) { localesUpdating = false }
        }
    }
}
