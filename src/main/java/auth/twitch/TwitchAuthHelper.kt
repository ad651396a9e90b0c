/*
 * Runs the Twitch side of a social login: an activity result with request code 105 carries a JSON
 * string whose access_token is stored in AccessTokenProvider and then used to fetch the user's
 * profile from the Twitch Helix users endpoint. The first profile entry becomes a LoginResult2
 * sent to listener on the main thread, while failures and cancellation send a null result with an
 * AppStateException. login only builds a random state string.
 */
package auth.twitch

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.api.StringUtils
import app.auth.fetchAsSingle
import app.config.ActivityConfig
import app.config.ConfigRegistry
import app.error.AppStateException
import app.login.LoginPlatform
import app.login.LoginResult2
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.fuel.httpGet
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.security.SecureRandom
import kotlin.text.Charsets
import tortafen.authsocial.intenal.oauth.AccessTokenProvider

class TwitchAuthHelper(activity: FragmentActivity) : ActivityConfig(activity) {

    /**
     * Looked up once on first access; the cast throws ClassCastException if the registry holds
     * another config type for TWITCH.
     */
    val config by lazy { ConfigRegistry.getConfig(LoginPlatform.TWITCH) as TwitchConfig }

    override fun login() {
        val random = SecureRandom()
        // Builds a 22-character string by drawing each character uniformly from the 62 digits and
        // letters with SecureRandom, e.g. nextInt(62) returning 10 picks 'A'.
        val sb = StringBuilder(22)
        for (i in 0 until 22) {
            sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[random.nextInt(62)])
        }
        val state = sb.toString()

        val config = config
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 105 is handled and other codes are ignored. A missing extra falls back
        // to "{}", which parses but has no access_token, so it ends in the failure path.
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            val fragment = data!!.getStringExtra("5007b400-fe6c-4e65-834b-42ec5b91cd6e") ?: "{}"
            handleResponse(fragment)
        } else if (requestCode == 105 && resultCode != Activity.RESULT_OK)
            listener?.onResult(null, AppStateException("User has cancelled the job."))
    }

    private fun handleResponse(fragment: String) {
        val json = StringUtils.parseJsonOrNull(fragment) ?: run {
            listener?.onResult(null, AppStateException("Failed to get results."))
            return
        }
        // An absent or empty access_token counts as failure, so no request is sent with a blank
        // bearer token.
        val token = StringUtils.getStringOrEmpty(json, "access_token").takeIf { it.isNotEmpty() } ?: run {
            listener?.onResult(null, AppStateException("Failed to get results."))
            return
        }
        // Set before the profile request, so it stays set even when that request later fails.
        AccessTokenProvider.accessToken = token
        val disposable = "https://api.twitch.tv/helix/users"
            .httpGet()
            .header("Authorization" to "Bearer $token")
            .fetchAsSingle(StringDeserializer(Charsets.UTF_8))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result, error ->
                var loginResult: LoginResult2? = null
                if(error == null && result.component1() != null) {
                    val response = result.component1()
                    val data = response?.let { StringUtils.parseJsonOrNull(it) }?.getJSONArray("data")
                    // Only the first entry of the data array is used; a body that does not parse
                    // leaves data null and ends in failure.
                    val item = data?.getJSONObject(0) ?: run {
                        listener?.onResult(null, AppStateException("Failed to get results."))
                        return@subscribe
                    }

                    loginResult = LoginResult2().also { loginResult ->
                        loginResult.success = true
                        loginResult.platform = LoginPlatform.TWITCH
                        loginResult.userId = StringUtils.getStringOrEmpty(item, "id")
                        loginResult.name = StringUtils.getStringOrEmpty(item, "display_name")
                        loginResult.email = StringUtils.getStringOrEmpty(item, "email")
                        loginResult.profilePicture = StringUtils.getStringOrEmpty(item, "profile_image_url")
                        loginResult.accessToken = token
                    }
                }
                else {
                    // A transport error is kept as the cause; a null value without an error gives
                    // the exception with no cause.
                    listener?.onResult(null, error?.let { AppStateException("Failed to get results.", it) } ?: AppStateException("Failed to get results."))
                    return@subscribe
                }
                // Reached only after the success branch has set loginResult, so the non-null
                // assertion holds.
                listener?.onResult(loginResult!!, null)
            }
        // The subscription is added to disposables rather than left untracked.
        disposables.add(disposable)
    }
}
