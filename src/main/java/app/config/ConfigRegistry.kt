/*
 * Process-wide registry for login. The keys of configs decide which platforms get a handler, so
 * configs must be filled before initialize runs. initialize builds one ActivityConfig per
 * platform, bound to the given activity, and replaces activeConfigs with them. startLogin then
 * sends the request to that handler, and getConfig returns the AuthProvider stored in configs.
 */
package app.config

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.auth.WeakReferenceHolder
import app.error.AppStateException
import app.login.AuthProvider
import app.login.LoginPlatform
import auth.github.GithubAuthHandler
import auth.google.GoogleAuthHandler
import auth.other.OtherAuthHandler
import auth.twitch.TwitchAuthHelper
import auth.vk.VkAuthHelper
import account.GooglePlayLogin
import app.activity.ActivityResultHandler
import app.social.facebook.FacebookAuthProvider
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.util.WeakHashMap

object ConfigRegistry {
    var application: Application? by WeakReferenceHolder<Application?>(WeakReference(null))
    val configs = HashMap<LoginPlatform, AuthProvider>()
    /**
     * Keys are held weakly, and the handlers here replace the previous set each time initialize
     * runs.
     */
    val activeConfigs = WeakHashMap<LoginPlatform, ActivityConfig>()

    fun initialize(fragmentActivity: FragmentActivity) {
        // Only the keys of configs are read. A platform missing from configs gets no handler, so
        // startLogin throws for it.
        val configsList = configs.map { (platform, _) ->
            platform to when (platform) {
                LoginPlatform.FACEBOOK -> FacebookAuthProvider(fragmentActivity)
                LoginPlatform.GOOGLE_PLAY -> GooglePlayLogin(fragmentActivity)
                LoginPlatform.OTHER -> OtherAuthHandler(fragmentActivity)
                LoginPlatform.FIREBASE -> GoogleAuthHandler(fragmentActivity)
                LoginPlatform.VK -> VkAuthHelper(fragmentActivity)
                LoginPlatform.TWITCH -> TwitchAuthHelper(fragmentActivity)
                LoginPlatform.STEAM -> ActivityResultHandler(fragmentActivity)
                LoginPlatform.GITHUB -> GithubAuthHandler(fragmentActivity)
                else -> GoogleAuthHandler(fragmentActivity)
            }
        }

        val newConfigs = configsList.toMap().toMutableMap()
        // Clearing first drops handlers tied to an earlier activity, so only the current
        // activity's handlers stay.
        activeConfigs.clear()
        activeConfigs.putAll(newConfigs)
    }

    @Throws(NoSuchAlgorithmException::class)
    fun startLogin(platformType: LoginPlatform) {
        // login returns Unit, so the exception is thrown only when no handler exists. This
        // happens, for example, before initialize has run.
        activeConfigs[platformType]?.login() ?: throw AppStateException("Config object is missing.")
    }

    fun getConfig(type: LoginPlatform): AuthProvider {
        // Throws the same exception as startLogin when the platform has no entry in configs.
        if (configs.containsKey(type)) {
            return configs[type] as AuthProvider
        } else
            throw AppStateException("Config object is missing.")
    }
}
