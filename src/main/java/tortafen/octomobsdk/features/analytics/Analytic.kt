/*
 * Sets up the SDK's analytics and attribution trackers from one entry point and adds a thin call
 * for forwarding events. initAnalytics starts the Google Play install referrer read on an IO
 * coroutine and does not wait for it. It then sets up the RuStore referrer and each tracker in
 * turn on the caller's thread, each reading its key from PrefUser. Referrer results and the SDK
 * tag go out through setAnalyticUserProperty and sendAnalyticEvent, and stored data is released
 * once isAnalyticReady sees a key. PrefUser.internalClientId is the user identity given to
 * Amplitude, AppsFlyer, ElteNix, Mixpanel and MyTracker.
 */
package tortafen.octomobsdk.features.analytics

import android.app.Application
import android.content.Intent
import android.util.Log

import com.amplitude.api.Amplitude
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDAnalyticsConfiguration
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.my.tracker.MyTracker
import com.my.tracker.MyTrackerConfig
import com.my.tracker.MyTrackerParams

import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.StartupParamsCallback
import io.appmetrica.analytics.push.AppMetricaPush
import io.appmetrica.analytics.push.provider.hms.HmsPushServiceControllerProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.isDebugMode
import tortafen.octomobsdk.events.releaseStoredAnalyticData
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.events.setAnalyticUserProperty
import tortafen.octomobsdk.events.PROP_REFERER
import tortafen.octomobsdk.events.PROP_REFERER_BEGIN
import tortafen.octomobsdk.events.PROP_REFERER_CLICK
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType

import app.ui.decrypt

/**
 * Every tracker and referrer client uses the given Application as its context. The values in
 * PrefUser, PrefGame and PrefAnalytics at the moment initAnalytics runs decide which trackers
 * start.
 */
class Analytic(private val application: Application) {

    var isInit = false

    /**
     * The Google referrer read is launched and not awaited. Its three referrer properties can
     * therefore arrive after stored data is released, after ElteNix starts, and after the SDK tag
     * property is set.
     */
    internal fun initAnalytics() {

        // The scope is created here and not kept. Nothing in this class can cancel or wait for the
        // referrer read.
        CoroutineScope(Dispatchers.IO).launch{
            getInstallReferer()
        }
        initRuStoreInstallReferrer()

        initAmplitude()
        initAppsFlyer()
        initMyTracker()
        initMixPanel()
        initAppmetrica()

        // Stored data is released only when at least one of the Amplitude, AppsFlyer or MyTracker
        // keys is present. ElteNix is initialised afterwards, so it may miss that release.
        if (isAnalyticReady()) {
            releaseStoredAnalyticData()
        }

        initElteNix()

        // This runs on every initAnalytics call, after all tracker setup steps.
        setAnalyticUserProperty("TortaFenSDK", "100-1.7.45 release")

    }

    /**
     * Returns at once for any publish type other than RUSTORE. Both outcomes arrive later through
     * the listeners: success sends the referrer object as event data, and failure sends the
     * exception itself.
     */
    private fun initRuStoreInstallReferrer() {
        if (PrefGame.publishType != PublishType.RUSTORE) return
        val infoClient = ru.rustore.sdk.install.referrer.InstallReferrerClient(application)
        // The success and failure listeners are attached to one installReferrer read. The whole
        // step runs only for RuStore builds.
        infoClient.installReferrer
            .addOnSuccessListener{ referrer ->
                Log.i(TAG, "RuStore install referer success: $referrer")
                sendAnalyticEvent("RuStore_install_referer_success", referrer)
            }
            .addOnFailureListener {
                Log.i(TAG, "RuStore install referer failure: $it")
                sendAnalyticEvent("RuStore_install_referer_failure", it)
                it.printStackTrace()
            }
    }

    /**
     * Suspends until one of the two referrer callbacks resumes the continuation. Callers therefore
     * resume only after the referrer was read, was found unavailable, or the service disconnected.
     */
    private suspend fun getInstallReferer(){
        withContext(Dispatchers.IO) {
            try {
                val referrerClient = InstallReferrerClient.newBuilder(application).build()
                // Both callbacks can fire for one connection. The isActive checks make only the
                // first one resume, because resuming a continuation twice throws.
                suspendCancellableCoroutine<Unit> { continuation ->
                    // Сюда закодим все дальнейшие действия с полученных данных, в случае успеха или
                    // ошибки при подключении клиента
                    referrerClient.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            // The result is handled on a new IO coroutine so the
                            // getInstallReferrer read and the property writes run off the
                            // listener's callback thread.
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    // Any other response code, such as DEVELOPER_ERROR, matches no
                                    // branch. It is still resumed and disconnected by the finally
                                    // block.
                                    when (responseCode) {
                                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                                            // Референтные данные успешно получены
                                            val response: ReferrerDetails =
                                                referrerClient.installReferrer
                                            val installReferrer = response.installReferrer
                                            Log.i(TAG, "installReferrer=${installReferrer}")
                                            setAnalyticUserProperty(
                                                PROP_REFERER,
                                                installReferrer)
                                            // The timestamps are Long seconds turned into plain
                                            // strings, so 1700000000 is stored as "1700000000".
                                            setAnalyticUserProperty(
                                                PROP_REFERER_BEGIN,
                                                response.installBeginTimestampSeconds.toString())
                                            setAnalyticUserProperty(
                                                PROP_REFERER_CLICK,
                                                response.referrerClickTimestampSeconds.toString())
                                        }
                                        // Клиент установки реферера не доступен в нашей версии&устройстве
                                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                                            Log.i(
                                                TAG, "installReferrer not supported")
                                        // Невозможно подключиться к клиенту
                                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                                            Log.i(
                                                TAG,"installReferrer service not available")
                                    }
                                } catch (e: Exception){
                                    e.printStackTrace()
                                } finally {
                                    // Задача считается решенной в любом случае
                                    if (continuation.isActive) {
                                        continuation.resume(Unit)
                                    }
                                    // завершаем любую попытку подключения
                                    try {
                                        // Exceptions from endConnection are swallowed so that
                                        // cleanup cannot throw out of the finally block. This
                                        // happens after the continuation has already resumed.
                                        referrerClient.endConnection() } catch (e: Exception) {}
                                }
                            }
                        }
                        override fun onInstallReferrerServiceDisconnected() {
                            // Задача считается решенной в любом случае
                            if (continuation.isActive) {
                                continuation.resume(Unit) } }
                    })
                }
            } catch (e: Exception) {
                // This catches failures on this coroutine's own path: building the client,
                // startConnection, or cancellation while suspended. Exceptions inside the listener
                // coroutine are caught by its own handler and never reach here.
                e.printStackTrace()
                sendAnalyticEvent("error_get_install_referer", e.message)
            }
        }
    }

    private fun initAmplitude() {
        // Only null is checked, so a blank stored key still starts Amplitude. Diagnostic logging
        // is on only in debug mode, and the user id is the shared internal client id.
        if(PrefUser.amplitudeKey != null) {
            val client = Amplitude.getInstance()
                .initialize(application, PrefUser.amplitudeKey?.decrypt() ?: "").enableForegroundTracking(application)
            if (TortaFen.instance.isDebugMode) client.enableDiagnosticLogging()
            client.setUserId(PrefUser.internalClientId)
            Log.i(TAG, "Amplitude start tracking")
        }
    }

    private fun initAppsFlyer() {
        if(PrefUser.appsflyerToken != null) {
            // The callbacks only log. Conversion and app-open attribution data are not stored or
            // forwarded anywhere.
            val conversionDataListener = object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                    conversionData?.map {
                        Log.i(TAG, "conversion_attribute:  ${it.key} = ${it.value}")
                    }
                }

                override fun onConversionDataFail(errorMessage: String?) {
                    Log.e(TAG, "error onAttributionFailure :  $errorMessage")
                }

                override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
                    attributionData?.map {
                        Log.d(TAG, "onAppOpen_attribute: ${it.key} = ${it.value}")
                    }
                }

                override fun onAttributionFailure(errorMessage: String?) {
                    Log.e(TAG, "error onAttributionFailure :  $errorMessage")
                }
            }

            AppsFlyerLib.getInstance().setHost("", PrefUser.appsflyerHost)
            AppsFlyerLib.getInstance().init(PrefUser.appsflyerToken?.decrypt() ?: "", conversionDataListener, application)
            if(TortaFen.instance.isDebugMode) AppsFlyerLib.getInstance().setDebugLog(true)
            AppsFlyerLib.getInstance().setCustomerUserId(PrefUser.internalClientId)
            AppsFlyerLib.getInstance().setCollectIMEI(true)
            AppsFlyerLib.getInstance().setCollectAndroidID(true)
            AppsFlyerLib.getInstance().start(application)
            Log.i(TAG, "AppsFlyer start tracking")
            // Runs only when it is both the first launch and the trigger flag is set.
            // FLAG_ACTIVITY_NEW_TASK is needed because the Application context, not an Activity,
            // starts the activity.
            if (PrefAnalytics.isFirstLaunch && PrefAnalytics.appsflyerTechActivityTrigger) {
                application.startActivity(Intent(application, AppsFlyerTechnoActivity::class.java).apply{ flags = Intent.FLAG_ACTIVITY_NEW_TASK })
            }
        }
    }

    private fun initElteNix() {
        // Unlike Amplitude and AppsFlyer, a blank ID is skipped here, not only a null one. Log
        // level is Debug in debug mode and Error otherwise.
        if (!PrefUser.elteNixAppID.isNullOrBlank()) {
            val config = DTDAnalyticsConfiguration().apply {
                userId = PrefUser.internalClientId
                logLevel = if (TortaFen.instance.isDebugMode) DTDLogLevel.Debug else
                    DTDLogLevel.Error
            }

            DTDAnalytics.initialize(PrefUser.elteNixAppID!!.decrypt(), config, application)
        }
    }

    private fun initMixPanel() {
        if (!PrefUser.mixpanelToken.isNullOrBlank()) {
            // The third argument turns Mixpanel's automatic event tracking on. identify ties later
            // events to the internal client id.
            MixpanelAPI.getInstance(application, PrefUser.mixpanelToken?.decrypt(), true).identify(PrefUser.internalClientId)
        }
    }

    /**
     * Runs with no key check. Params and config are filled in before initTracker so the tracker
     * starts with purchase autotracking off, a 60-second buffering period and the custom user id.
     */
    private fun initMyTracker() {

        val params: MyTrackerParams = MyTracker.getTrackerParams()
        val config: MyTrackerConfig = MyTracker.getTrackerConfig()

        config.isAutotrackingPurchaseEnabled = false;

        config.bufferingPeriod = 60
        MyTracker.setDebugMode(TortaFen.instance.isDebugMode)
        params.setCustomUserId(PrefUser.internalClientId)

        // The device ID comes from ANDROID_ID, read through TortaFen.instance.application rather
        // than this class's own application field.
        params.setCustomParam("Octo-Device-ID", android.provider.Settings.Secure.getString(
            TortaFen.instance.application.contentResolver, android.provider.Settings.Secure.ANDROID_ID))

        MyTracker.initTracker(PrefUser.myTrackerToken?.decrypt(), application)

    }

    private fun initAppmetrica() {

        // The startup-params request runs whether or not an AppMetrica token exists. A null result
        // stores null as the hash. Errors are only logged, and any hash already stored is left as
        // it was.
        AppMetrica.requestStartupParams(application, object : StartupParamsCallback {
            override fun onReceive(result: StartupParamsCallback.Result?) {
                PrefAnalytics.appMetricaDeviceIdHash = result?.deviceIdHash
            }
            override fun onRequestError(reason: StartupParamsCallback.Reason, result: StartupParamsCallback.Result?) {
                Log.w(TAG, "AppMetrica StartupParamsCallback Error : ${reason.value}")
            }
        }, listOf("appmetrica_device_id_hash"))

        // Push activation happens only after AppMetrica.activate, and only on this token-gated
        // path.
        if(!PrefUser.appMetricaToken.isNullOrBlank()){
            val config = AppMetricaConfig
                .newConfigBuilder(PrefUser.appMetricaToken!!.decrypt()).build()
            AppMetrica.activate(application, config)
            AppMetricaPush.activate(application)
            AppMetricaPush.activate(application, HmsPushServiceControllerProvider(application))
        }

    }

    /**
     * Forwards directly to sendAnalyticEvent. With no data argument, null is sent as the payload.
     */
    fun pubEvent(eventName: String, data: Any? = null){
        sendAnalyticEvent(eventName, data)
    }



    /**
     * Only these three keys count toward readiness. Mixpanel, AppMetrica and ElteNix keys are not
     * checked.
     */
    fun isAnalyticReady(): Boolean {
        // These are null checks only. A blank key still counts, so amplitudeKey = "" with the
        // other two null returns true.
        return ( (PrefUser.amplitudeKey != null) || (PrefUser.appsflyerToken != null)
                ||  (PrefUser.myTrackerToken != null) )

    }

    companion object {
        /**
         * Shared tag for every Log call in this class, including those inside the listener
         * objects.
         */
        const val TAG = "TortaFen.Analytic"

    }
}
