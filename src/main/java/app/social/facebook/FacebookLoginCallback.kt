/*
 * Routes the Facebook SDK login outcome to FacebookAuthProvider: success goes on to the profile
 * request, errors reach notifyError as AppStateException, and cancel does either one depending on
 * config.behaviorOnCancel.
 */
package app.social.facebook

import app.error.AppStateException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

class FacebookLoginCallback(
    val provider: FacebookAuthProvider,
    val config: FacebookConfig
) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        provider.requestProfile()
    }

    override fun onCancel() {
        // When configured, a cancelled login still goes on to request the profile
        if (config.behaviorOnCancel) {
            provider.requestProfile()
        } else {
            provider.notifyError(
                AppStateException(
                    "User has cancelled the job. If you prevent this error," +
                            "set 'behaviorOnCancel` in FacebookConfig object."
                )
            )
        }
    }

    override fun onError(error: FacebookException) {
        // The SDK exception is kept as the cause.
        provider.notifyError(AppStateException("Failed to get results.", error))
    }
}
