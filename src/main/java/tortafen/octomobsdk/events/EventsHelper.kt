/*
 * Fans one analytics event or user property out to several analytics SDKs. sendAnalyticEvent and
 * setAnalyticUserProperty first ask the TortaFen instance whether analytics is ready. If it is
 * not, the call is only appended to a module-level buffer, and releaseStoredAnalyticData later
 * replays that buffer through the same public senders. Level-up and entrance-with-nickname events
 * also start server requests through AuthClient. Each sender maps the payload in its own way, and
 * several of them swallow SDK errors.
 */
@file:JvmName("EventsHelperKt")

package tortafen.octomobsdk.events

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import app.api.ApiCallLauncher
import app.auth.AuthClient
import app.ui.decrypt
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.appsflyer.AppsFlyerLib
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.my.tracker.MyTracker
import io.appmetrica.analytics.ValidationException
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.isDebugMode
import tortafen.octomobsdk.network.request.jsinterface.EntranceRequest
import tortafen.octomobsdk.network.request.jsinterface.LevelUpRequest
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser
import org.json.JSONException
import org.json.JSONObject

/**
 * This buffer holds user-property calls made while analytics is not ready, and
 * releaseTempProperties drains it.
 */
private val tempProperties = arrayListOf<UserProperty>()
private val tempEvents = arrayListOf<Event>()
/**
 * This logger is created on the first Facebook event once the SDK is initialized, then reused.
 */
@SuppressLint("StaticFieldLeak")
var fbLogger: AppEventsLogger? = null

const val AUTH_ERROR = "auth_error"
const val PROP_REFERER_BEGIN = "prop_referer_begin"
const val PROP_REFERER = "referer"
const val PROP_REFERER_CLICK = "prop_referer_click"
const val BILLING_ERROR = "billing_error"
const val BILLING_PURCHASE = "billing_purchase"
const val GAME_LEVEL_UP = "game.levelUp"
const val GAME_ON_ENTRANCE_WITH_NICKNAME = "game.entrance"

/**
 * Buffered properties are replayed before buffered events, each in the order it was recorded.
 * Because replay goes through the public senders, those senders recheck readiness.
 */
fun releaseStoredAnalyticData(){
    releaseTempProperties()
    releaseTempEvents()
}

private fun releaseTempEvents(){
    tempEvents.forEach{
        sendAnalyticEvent(it.eventName, it.data)
    }
    tempEvents.clear()
}

private fun releaseTempProperties(){
    tempProperties.forEach {
        setAnalyticUserProperty(it.property, it.value)
    }
    tempProperties.clear()
}

/**
 * The payload is keyed by the event name, e.g. event "x" with data 5 becomes {"x":5}. Null data
 * leaves the object empty, and a JSONException is ignored, so the event is still logged.
 */
private fun sendAmplitudeEvent(eventName: String, data: Any? = null){
    val eventProperties = JSONObject()
    try {
        eventProperties.put(eventName, data)
    } catch (e: JSONException) {
    }

    if (PrefUser.amplitudeKey != null) {
        Amplitude.getInstance().logEvent(eventName, eventProperties)
    }
}

private fun sendAmplitudeUserProperties(propName: String, data: Any? = null){
    if (PrefUser.amplitudeKey != null) {
        // The property reaches Amplitude twice: as an Identify set operation and as a
        // user-properties object.
        val identify = Identify().set(propName, data)
        val amplitude = Amplitude.getInstance()
            amplitude.identify(identify, true)
        val amplitudeProps = JSONObject()
        try {
                amplitudeProps.put(propName, data)
        } catch (e: JSONException) {
            e.printStackTrace()
            System.err.println("Invalid JSON")
        }
        amplitude.setUserProperties(amplitudeProps)
    }
}

/**
 * When analytics is ready, every SDK sender is called in turn. Otherwise the event is buffered and
 * no SDK sees it.
 */
fun sendAnalyticEvent (eventName: String, data: Any? = null){
    if (TortaFen.getInstance().analytic?.isAnalyticReady() == true) {
        // Only Firebase gets dots replaced by underscores, e.g. "game.levelUp" becomes
        // "game_levelUp". The other senders receive the name unchanged.
        sendFireBaseEvent(eventName.replace(".", "_"), data)
        sendAmplitudeEvent(eventName, data)
        sendFacebookEvent(eventName, data)
        sendAppsflyerEvent(eventName, data)
        sendElteNixEvent(eventName, data)
        sendMyTrackerEvent(eventName, data)
        sendMixpanelEvent(eventName, data)
        sendAppMetricaEvent(eventName, data)

        if(eventName == GAME_LEVEL_UP){
            // The level comes from an Int or a numeric String. Null, other types and parse
            // failures become -1, e.g. "12" gives 12 and "x" gives -1.
            val level = if(data is Int) data else
                if(data is String) try { data.toInt() } catch (ignored: Exception) { -1 } else -1

            // The server call needs a non-negative level and a positive user GUID. ElteNix below
            // still receives -1.
            if(level >= 0 && PrefSession.gameUserGUID > 0){
                AuthClient.requestApi("https://core.") { api ->
                    val request = LevelUpRequest(level)
                    val call = api.sendLevelUp(
                        PrefGame.getStoreName(),
                        PrefSession.gameUserGUID.toString(),
                        PrefSession.gameSessionKey ?: "",
                        request
                    )
                    // The result lambda is empty, so the response is never read.
                    ApiCallLauncher.launchSafe(call){ _ -> }
                }
            }

            // The user property receives the raw data, not the parsed level.
            setAnalyticUserProperty(eventName, data)

            //трекер прогресса уровней
            DTDAnalytics.setCurrentLevel(level)
            DTDAnalytics.levelUp(level)

        }else if(eventName == GAME_ON_ENTRANCE_WITH_NICKNAME && data is String && PrefSession.gameUserGUID > 0){
            // This branch runs only for String data with a positive user GUID. The nickname is
            // saved locally before the server request is made.
            PrefUser.userNikName = data
            AuthClient.requestApi("https://core.") { api ->
                val request = EntranceRequest(
                    data
                )
                ApiCallLauncher.launchSafe(api.updateNickname(
                    PrefGame.getStoreName(),
                    PrefSession.gameUserGUID.toString(),
                    request
                ), { _ -> })
            }

        }

        // The debug log is written only on the ready path.
        if(TortaFen.getInstance().isDebugMode){
            Log.d("TortaFen.Analytic", "Sending event $eventName")
        }
    }else{
        // When analytics is not ready, only this buffer changes, and the event waits for
        // releaseStoredAnalyticData.
        tempEvents.add(Event(eventName, data))
    }
}

/**
 * AppMetrica validation failures are swallowed. The payload is keyed by the event name.
 */
fun sendAppMetricaEvent(eventName: String, data: Any? = null){
    try {
        io.appmetrica.analytics.AppMetrica.reportEvent(eventName, mapOf<String, Any?>(Pair(eventName, data)))
    } catch (e: ValidationException){

    }

}

private fun sendAppsflyerEvent(eventName: String, data: Any? = null){
    // Purchases are never sent to AppsFlyer from here. Every other event goes out with its payload
    // keyed by the event name.
    if(eventName.equals(BILLING_PURCHASE)) return

    AppsFlyerLib.getInstance().logEvent(TortaFen.getInstance().application, eventName, mapOf<String, Any?>(Pair(eventName, data)))
}

private fun sendElteNixEvent(eventName: String, data: Any? = null){

    val eventParameters = DTDCustomEventParameters()

    // Only scalar types and maps are copied. A map adds each entry that has a String key and a
    // non-null scalar value, e.g. {"a":1, 2:"b"} adds only a=1. Any other non-null payload still
    // sends the event, but with empty parameters.
    when (data){
        is String -> eventParameters.add(eventName, data)
        is Int -> eventParameters.add(eventName, data)
        is Long -> eventParameters.add(eventName, data)
        is Boolean -> eventParameters.add(eventName, data)
        is Double -> eventParameters.add(eventName, data)
        is Float -> eventParameters.add(eventName, data)
        is Map<*, *> -> data.forEach {
            val key = it.key
            val value = it.value

            if (key is String && value != null) when (value) {
                is String -> eventParameters.add(key, value)
                is Int -> eventParameters.add(key, value)
                is Long -> eventParameters.add(key, value)
                is Boolean -> eventParameters.add(key, value)
                is Double -> eventParameters.add(key, value)
                is Float -> eventParameters.add(key, value)
            }
        }
    }

    try {
        // Null data sends the bare event. Any ElteNix error is swallowed.
        if(data == null) DTDAnalytics.customEvent(eventName) else
            DTDAnalytics.customEvent(eventName, eventParameters)
    } catch (e: Throwable){
    }
}

private fun sendFacebookEvent(eventName: String, data: Any? = null){
    if(FacebookSdk.isInitialized()) {
        if (fbLogger == null){
            fbLogger = AppEventsLogger.newLogger(TortaFen.getInstance().application)
        }

        // A level-up becomes the standard achieved-level event only when data is an Int, so a
        // String level is not sent to Facebook at all. Other events are logged by name without
        // their payload.
        if (eventName == GAME_LEVEL_UP) {
            if(data is Int) {
                val parameters = Bundle()
                parameters.putString("fb_level", data.toString())
                fbLogger?.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters)
            }
        }else {
                fbLogger?.logEvent(eventName)
            }
    }
}

private fun sendFireBaseEvent(eventName: String, data: Any? = null){
    // Scalars are mapped as in the ElteNix sender, but maps are not supported, so any other
    // payload leaves the Bundle empty.
    val parameters = Bundle()

    when (data){
        is String -> parameters.putString(eventName, data)
        is Int -> parameters.putInt(eventName, data)
        is Long -> parameters.putLong(eventName, data)
        is Boolean -> parameters.putBoolean(eventName, data)
        is Double -> parameters.putDouble(eventName, data)
        is Float -> parameters.putFloat(eventName, data)
    }

    // The event is logged only when at least one FirebaseApp exists, with the activity used as the
    // context.
    if ((FirebaseApp.getApps(TortaFen.getInstance().activity).size > 0)) {
        FirebaseAnalytics.getInstance(TortaFen.getInstance().activity).logEvent(eventName, parameters)
    }

}

private fun sendMixpanelEvent(eventName: String, data: Any? = null){
    // Mixpanel is skipped when no token is stored. A stored token is passed through decrypt()
    // before use.
    if (PrefUser.mixpanelToken.isNullOrBlank()) return
    val mixpanel = MixpanelAPI.getInstance(TortaFen.getInstance().application, PrefUser.mixpanelToken?.decrypt(), true)

    val properties = JSONObject()
    // The payload is sent in string form under "data", so null becomes "null".
    properties.put("data", data.toString())

    mixpanel.track(eventName, properties)
}

private fun sendMixpanelUserProps(propName: String, data: Any? = null){
    if (PrefUser.mixpanelToken.isNullOrBlank()) return
    val mixpanel = MixpanelAPI.getInstance(TortaFen.getInstance().application, PrefUser.mixpanelToken?.decrypt(), true)
    val superProperties = JSONObject()
    superProperties.put("data", data.toString())
    // The payload is registered as a super property under the single key "data", so the property
    // name is not sent and each call replaces the previous value.
    mixpanel.registerSuperProperties(superProperties)
}

private fun sendMyTrackerEvent(eventName: String, data: Any? = null){
    // The payload is sent in string form under "param", so null becomes "null".
    MyTracker.trackEvent(eventName, hashMapOf<String, String>("param" to data.toString()))

}

/**
 * User properties go to Amplitude and Mixpanel only. Before analytics is ready, the pair is
 * buffered for releaseStoredAnalyticData.
 */
fun setAnalyticUserProperty(property: String, value: Any? = null){
    if (TortaFen.getInstance().analytic?.isAnalyticReady() == true) {
        sendAmplitudeUserProperties(property, value)
        sendMixpanelUserProps(property, value)

        if(TortaFen.getInstance().isDebugMode){
            Log.d("TortaFen.Analytic", "Sending user property $property")
        }
    }else {
        tempProperties.add(UserProperty(property, value))
    }
}
