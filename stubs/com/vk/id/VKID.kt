// Stand-in for VK ID SDK's com.vk.id.VKID (com.vk.id:vkid): VKID.init(context) once, then
// VKID.instance.authorize(lifecycleOwner, callback, params). The client id is the manifest's
// "VKIDClientID" meta-data, or the package name when there is none. authorize authorizes at once,
// with no screen, answering on the main thread while the lifecycle owner is alive: the
// authorization code is made from the client id, the device id, the state and the code challenge
// of the params (PKCE, the app's own), and it is the end (onAuthCode(data, isCompletion = true)).
// An owner destroyed before the answer gets onFail(Canceled).
package com.vk.id

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams
import java.security.MessageDigest
import java.security.SecureRandom

class VKID private constructor(
    private val context: Context,
    private val clientId: String,
) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun authorize(
        lifecycleOwner: LifecycleOwner,
        callback: VKIDAuthCallback,
        params: VKIDAuthParams = VKIDAuthParams {},
    ) {
        val state = params.state ?: randomState()
        val deviceId = deviceId()
        val code = hash("$clientId:$deviceId:$state:${params.codeChallenge}")
        if (logsEnabled) Log.d(TAG, "Authorization of client $clientId for device $deviceId")
        mainHandler.post {
            if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                callback.onFail(VKIDAuthFail.Canceled("Auth canceled"))
                return@post
            }
            callback.onAuthCode(AuthCodeData(code, deviceId), isCompletion = true)
        }
    }

    /** The device id VK ID issues codes for: made from the package name and the device's id. */
    private fun deviceId(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return hash("${context.packageName}:$androidId").take(DEVICE_ID_LENGTH)
    }

    private fun randomState(): String {
        val bytes = ByteArray(STATE_BYTES)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun hash(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    companion object {
        private const val TAG = "VKID"
        private const val CLIENT_ID_PROPERTY = "VKIDClientID"
        private const val DEVICE_ID_LENGTH = 32
        private const val STATE_BYTES = 24

        @Volatile
        private var initialized: VKID? = null

        val instance: VKID
            get() = initialized ?: throw IllegalStateException("VKID is not initialized, call VKID.init(context) first")

        var logsEnabled: Boolean = false

        fun init(context: Context) {
            val appContext = context.applicationContext ?: context
            val clientId = clientIdFromManifest(appContext) ?: appContext.packageName
            initialized = VKID(appContext, clientId)
            if (logsEnabled) Log.d(TAG, "Initialized for client $clientId")
        }

        private fun clientIdFromManifest(context: Context): String? = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(CLIENT_ID_PROPERTY)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
