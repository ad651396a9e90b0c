/*
 * Extension functions for TortaFen's Android work: asking for notification permission, moving the
 * main, deprecated and KludgeActivity screens to the front, building a Firebase app from stored
 * preferences, and sending the FCM push token to the backend. updatePushToken returns early until
 * initFirebase has set firebaseApp, and initFirebase calls it at the end. A token goes from
 * getToken to onFcmTokenReceived, which skips a token already sent for the current user, and then
 * to sendPushToken. A flag created for each call marks a send in progress. A destroyed
 * KludgeActivity is replaced by a new one, whose creation callback carries on the pending work.
 */
package tortafen.octomobsdk

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.api.ApiCallLauncher
import app.auth.AuthClient
import app.auth.AuthService
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import app.ui.decrypt
import app.dialog.BaseDialogFragment
import kotlin.jvm.internal.Ref
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.network.request.pushes.PushTokenUpdateRequest
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser

internal fun TortaFen.askNotificationPermission(){
    // This is only necessary for API level >= 33 (TIRAMISU)
    val requestPermissionLauncher =
        activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { isGranted: Boolean ->
        }

    // Below API 33, notifications need no runtime permission, so nothing is asked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (ContextCompat.checkSelfPermission(
                application,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("TortaFen", "Notification PERMISSION_GRANTED")
        } else{
            Log.e("TortaFen", "Notification NO_PERMISSION")
            // Directly ask for the permission
            requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}

/**
 * Posts to the main thread after waitForIt milliseconds (2000 by default). Does nothing when no
 * deprecated activity is set.
 */
internal fun TortaFen.bringDeprecatedActivityToFront(waitForIt: Long = 2000L){
    if(deprecatedActivity == null) return

    Handler(Looper.getMainLooper()).postDelayed({
        bringDeprecatedActivityNow()
    }, waitForIt)
}


internal fun TortaFen.bringMainActivityToFront(){
    if(deprecatedActivity == null) return

    // REORDER_TO_FRONT moves an existing instance of the current activity's class to the top of
    // its task instead of creating a new one.
    val intent = Intent(application, activity.javaClass)
    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

    // A destroyed KludgeActivity cannot start activities. So a new kludge is started without
    // bringing the deprecated activity forward, and the main activity is started from its creation
    // callback.
    if(activity is KludgeActivity && activity.isDestroyed){
        startKludgeActivity(false) {
            startMainActivityIntent(intent)
        }
    }else{
        activity.startActivity(intent)
        Log.i("TortaFen", "bringMainActivityToFront")
    }


}

private fun TortaFen.startMainActivityIntent(intent: Intent){
    activity.startActivity(intent)
    Log.i("TortaFen", "bringMainActivityToFront like a phoenix")
}

internal fun TortaFen.initFirebase(){
    val fAppId = PrefUser.FirebaseApplicationId
    // All three raw preferences must be non-blank. Otherwise firebaseApp stays null and
    // updatePushToken does nothing.
    if(fAppId.isNullOrBlank()){
        return
    }

    val fApiKey = PrefUser.FirebaseApiKey
    if(fApiKey.isNullOrBlank()){
        return
    }


    val projId = PrefUser.firebaseProjectID
    if(projId.isNullOrBlank()){
        return
    }

    // Only the first call that gets this far builds the app. Later calls leave the existing
    // firebaseApp as it is.
    if(firebaseApp == null) {

        val firebaseOptions = FirebaseOptions.Builder()
            .setApplicationId(PrefUser.FirebaseApplicationId?.decrypt() ?: "")
            .setApiKey(PrefUser.FirebaseApiKey?.decrypt() ?: "")
            .setDatabaseUrl(PrefUser.FirebaseDatabaseUrl?.decrypt()) // TODO Does the url should be encrypted by algorithm?
            .setStorageBucket(PrefUser.FirebaseStorageBucket?.decrypt()) // TODO Does the url should be encrypted by algorithm?
        if (!PrefUser.firebaseProjectID.isNullOrBlank()) {
            firebaseOptions.setProjectId(PrefUser.firebaseProjectID?.decrypt())
        }
        // Uses a named app rather than the default FirebaseApp, keeping it apart from any default
        // app in the same process.
        val fApp = FirebaseApp.initializeApp(application, firebaseOptions.build(), "OctoFirebase")

        firebaseApp = fApp

        val messaging = fApp.get(FirebaseMessaging::class.java)
        messaging.isAutoInitEnabled = true

        val firebaseAnalytics = FirebaseAnalytics.getInstance(application)
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(::saveAppInstanceId)

        updatePushToken()
    }
}

/**
 * A failed fetch or a null result is stored as an empty string.
 */
internal fun saveAppInstanceId(task: Task<String>){
    PrefAnalytics.FirebaseAppInstanceId = (if (task.isSuccessful) task.result else null) ?: ""
}


/**
 * Does nothing until initFirebase has created firebaseApp (no Firebase keys stored yet). The
 * flag is local to each call.
 */
internal fun TortaFen.updatePushToken(){
    // Set while the token is being sent, cleared again if sending fails
    val savingFlag = Ref.BooleanRef()
    // Get token
    val messaging = (firebaseApp ?: return).get(FirebaseMessaging::class.java)
    messaging.getToken()
        .addOnCompleteListener {
            onFcmTokenReceived(savingFlag, it)
        }
}

private fun onFcmTokenReceived(savingFlag: Ref.BooleanRef, task: Task<String>){
    // Get new FCM registration token
    if (!task.isSuccessful) {
        Log.w("TortaFen", "Fetching FCM registration token failed", task.exception)
        return
    }


    // Get new FCM registration token
    val token = task.result

    // Skipped only when both the token and the current game user id equal the stored last-sent
    // values. A different user with the same token sends it again.
    val alreadySent = PrefSupport.lastSendedPushToken == token
            && PrefSession.gameUserId == PrefSupport.lastSendedPushTokenUserGUID
    if (alreadySent) {
        return
    }


    // Stops a second send through the same flag while one is in progress. Each updatePushToken
    // call makes its own flag, so the guard only covers that call's listener.
    if(!savingFlag.element) {
        savingFlag.element = true
        AuthClient.requestApi("https://misc.") {
            sendPushToken(token, savingFlag, it)
        }
    }
}

private val PUSH_TOKEN_ERROR = "update_push_token_event_error"

private fun sendPushToken(token: String, savingFlag: Ref.BooleanRef, api: AuthService){
    val request = PushTokenUpdateRequest(
        token = token
    )

    // PushTokenSaveLambda gets the success result, and the trailing lambda handles errors.
    ApiCallLauncher.launchSafeWithErrorHandler(
        api.updatePushToken(PrefGame.getStoreName(), PrefGame.gameBundle, request),
        PushTokenSaveLambda(token, request, savingFlag),
    ) { err ->
        err.message?.let {
            Log.e("PushToken", it)
        }
        // Clearing the flag lets a later callback that shares it try again. The failure is also
        // reported as an analytics event with its message and code.
        savingFlag.element = false

        sendAnalyticEvent(PUSH_TOKEN_ERROR,
            mapOf("error" to err.message, "code" to err.code)
        )
    }
}

/**
 * Reads the stored flag on every access. TortaFenWebView uses it to turn on WebView contents
 * debugging.
 */
val TortaFen.isDebugMode: Boolean
    get() = PrefAnalytics.isDM


private fun TortaFen.bringDeprecatedActivityNow(){
    val fragments = activity.supportFragmentManager.fragments
    // Only the first fragment is checked. If it is a BaseDialogFragment, the switch is dropped
    // while that dialog runs.
    fragments.firstOrNull()?.let {
        if(it is BaseDialogFragment) {
            Log.e(
                "TortaFen",
                "Can not to bring deprecated activity to front because of dialog is running. ${it.className}"
            )
            return
        }
    }



    val intent = Intent(application, deprecatedActivity!!.javaClass)
    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    activity.startActivity(intent)
    Log.i("TortaFen", "bringDeprecatedActivityToFront")
}

internal fun TortaFen.startKludgeActivity(bringDeprecatedActivity: Boolean = true, onCreated: (() -> Unit)? = null){
    if(deprecatedActivity == null) return

    // The callback is stored on KludgeActivity before the start, so it is already set when the new
    // activity is created.
    KludgeActivity.onCreated = {
        onKludgeCreated(this@startKludgeActivity, bringDeprecatedActivity, onCreated, it)
    }
    val intent = Intent(application, KludgeActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


    deprecatedActivity!!.startActivity(intent)
    Log.i("TortaFen", "startKludgeActivity")
}




/**
 * Registers the new kludge with the SDK first. If asked, it then schedules the deprecated activity
 * after the default delay, and finally runs the caller's callback.
 */
private fun onKludgeCreated(mob: TortaFen, bringDeprecatedActivity: Boolean, onCreated: (() -> Unit)?, kludge: KludgeActivity){
    Log.i("TortaFen", "KludgeActivity created")
    mob.register(kludge)
    if(bringDeprecatedActivity) {
        mob.bringDeprecatedActivityToFront()
    }
    onCreated?.invoke()
}
