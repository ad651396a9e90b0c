/*
 * Turns VK ID callbacks into results for the VkAuthHelper that owns it: an authorization code
 * becomes a successful LoginResult2 whose accessToken is the Base64 token text built by the owner,
 * and a failure becomes an AppStateException passed to the owner's notifyError.
 */
package auth.vk

import app.error.AppStateException
import app.login.LoginPlatform
import app.login.LoginResult2
import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.VKIDAuthCallback

internal class VkAuthCallback(
    private val owner: VkAuthHelper,
) : VKIDAuthCallback {

    override fun onAuth(accessToken: AccessToken) {
        // Не используется: результат приходит в onAuthCode
    }

    override fun onAuthCode(data: AuthCodeData, isCompletion: Boolean) {
        super.onAuthCode(data, isCompletion)
        val token = owner.buildTokenJson(data)
        owner.listener?.onResult(
            LoginResult2().also { loginResult ->
                loginResult.platform = LoginPlatform.VK
                loginResult.success = true
                // userId stays empty because no profile is fetched here.
                loginResult.userId = ""
                // If buildTokenJson returns null, the literal "null_token" is stored, so
                // accessToken is never null.
                loginResult.accessToken = token ?: "null_token"
            }, null
        )
    }

    /**
     * Other failure kinds keep their description as the cause of a generic failure.
     */
    override fun onFail(fail: VKIDAuthFail) {
        // Canceled = пользователь закрыл окно/не завершил
        if (fail is VKIDAuthFail.Canceled) owner.notifyError(AppStateException("User has cancelled the job."))
        else owner.notifyError(AppStateException("Failed to get results.", Exception(fail.description)))
    }
}
