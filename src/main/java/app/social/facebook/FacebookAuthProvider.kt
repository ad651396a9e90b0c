/*
 * Drives a Facebook login and then fetches the signed-in user's profile through the Graph API,
 * handing it as a LoginResult2 to the provider's listener. login() reads the FACEBOOK config from
 * ConfigRegistry, starts a read-permission login and registers a FacebookLoginCallback on the
 * shared callbackManager. The hosting activity must forward its results to onActivityResult so
 * that manager can dispatch them. The callback then calls requestProfile(), which sends an async
 * "me" request and builds the result in its completion handler.
 */
package app.social.facebook

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.api.StringUtils
import app.config.ActivityConfig
import app.config.ConfigRegistry
import app.error.AppStateException
import app.login.LoginPlatform
import app.login.LoginResult2
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import org.json.JSONObject

class FacebookAuthProvider(activity: FragmentActivity) : ActivityConfig(activity) {

    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only SDK request codes reach the callback manager; other activity results are ignored
        // here.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun login() {
        val config = ConfigRegistry.getConfig(LoginPlatform.FACEBOOK) as FacebookConfig
        // takeIf yields null when requestEmail is false, so "email" is added to the config's list
        // only when email is requested.
        config.permissions.takeIf { config.requestEmail }?.add("email")
        config.permissions.let { LoginManager.getInstance().logInWithReadPermissions(activity!!, it) }

        // The login outcome reaches this callback later, only after onActivityResult passes it to
        // callbackManager.
        LoginManager.getInstance().registerCallback(
            callbackManager,
            FacebookLoginCallback(this, config)
        )
    }

    fun requestProfile() {
        val config = ConfigRegistry.getConfig(LoginPlatform.FACEBOOK) as FacebookConfig
        val token = AccessToken.getCurrentAccessToken()

        val profileCallback = GraphRequest.GraphJSONObjectCallback { json, response ->
            if (json == null) {
                listener?.onResult(null, AppStateException("Failed to get results."))
                return@GraphJSONObjectCallback
            }

            // A missing "picture" or "data" object, or an absent "url", leaves profilePicture as
            // an empty string rather than failing the whole result.
            val picture: JSONObject? = try { json.getJSONObject("picture") } catch (ex: Exception) { null }
            val pictureData: JSONObject? = picture?.let { try { it.getJSONObject("data") } catch (ex: Exception) { null } }
            val profilePicture: String = pictureData?.let { StringUtils.getStringOrEmpty(it, "url") } ?: ""

            val loginResult = LoginResult2().apply {
                userId = StringUtils.getStringOrEmpty(json, "id")
                name = StringUtils.getStringOrEmpty(json, "name")
                email = StringUtils.getStringOrEmpty(json, "email")
                gender = StringUtils.getStringOrEmpty(json, "gender")
                firstName = StringUtils.getStringOrEmpty(json, "first_name")
                this.profilePicture = profilePicture
                accessToken = token!!.token
                platform = LoginPlatform.FACEBOOK
                success = true
            }

            listener?.onResult(loginResult, null)
        }

        // The trailing comma and space let profileFields.value be appended directly, e.g. "link"
        // gives "...first_name, link".
        var fields = "id, name, email, gender, birthday, first_name, "
        fields += config.profileFields.value

        GraphRequest.newMeRequest(token, profileCallback)
            .apply {
                val bundle = Bundle()
                bundle.putString("fields", fields)
                parameters = bundle
            }
            .executeAsync()
    }
}
