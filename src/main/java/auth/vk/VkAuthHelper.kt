/*
 * Starts VK ID authorization with PKCE: login creates a random state and code verifier, derives
 * the challenge, and passes state and challenge to VKID.authorize together with a VkAuthCallback.
 * The verifier and state are kept in fields because the callback later calls buildTokenJson, which
 * packs them with the returned code and device id, so login must run before a code arrives.
 */
package auth.vk

import android.content.Intent
import android.util.Base64
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.api.StringUtils
import app.config.ActivityConfig
import app.config.ConfigRegistry
import app.login.LoginPlatform
import com.google.gson.Gson
import com.my.tracker.MyTracker
import com.vk.id.VKID
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.VKIDAuthParams
import java.security.MessageDigest
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlin.text.Charsets
import tortafen.authsocial.vk.VKAccessToken

class VkAuthHelper(activity: FragmentActivity) : ActivityConfig(activity) {

    private val config by lazy { ConfigRegistry.getConfig(LoginPlatform.VK) as VKConfig }

    private val callback = VkAuthCallback(this)
    private var state: String = ""
    private var codeVerifier: String = ""
    private var codeChallenge: String = ""

    override fun login(){
        val act = activity
        // With no activity nothing is started and the listener is not called.
        if (act != null){
            val random = SecureRandom().asKotlinRandom()
            state = (1..16).map{("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").random(random)}.joinToString("")

            // 64 characters from a 64-symbol alphabet; authorize receives only the hash of the
            // verifier, never the verifier itself.
            codeVerifier = (1..64).map{("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.").random(random)}.joinToString("")
            val bytes = codeVerifier.toByteArray(Charsets.US_ASCII)
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            // The challenge is SHA-256 of the ASCII verifier in URL-safe Base64 without padding or
            // line breaks, so 32 digest bytes give 43 characters.
            codeChallenge = Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

            val vk = VKID.instance
            val params = VKIDAuthParams {
                this.state = this@VkAuthHelper.state
                this.codeChallenge = this@VkAuthHelper.codeChallenge
            }

            vk.authorize(act, callback, params)
        }
    }

    fun buildTokenJson(data: AuthCodeData): String? {
        val token = VKAccessToken(data.code, codeVerifier, data.deviceId, state)
        val json = Gson().toJson(token)
        val base64 = StringUtils.base64Encode(json)
        // Logs only a fixed message in debug mode, never the token.
        if (MyTracker.isDebugMode()) Log.d("ExampleSdk.Auth", "VK accessToken received")
        return base64
    }

    /**
     * Left empty because the result arrives through the callback passed to authorize.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
