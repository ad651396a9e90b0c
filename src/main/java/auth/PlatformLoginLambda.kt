/*
 * Saves a platform login response, flags the user as having a real account, maps the login
 * platform to a stored LoginState and then refreshes the session with the auth's callback.
 */
package auth

import app.login.LoginResult2
import app.login.Platform.PLATFORM_FACEBOOK
import app.login.Platform.PLATFORM_GOOGLE
import app.login.Platform.PLATFORM_GOOGLE_PLAY
import app.login.Platform.PLATFORM_HUAWEI
import app.login.Platform.PLATFORM_VK
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

internal class PlatformLoginLambda(
    private val platformSource: LoginResult2,
    private val auth: Auth,
) : suspend (AuthResponse) -> Unit {

    override suspend fun invoke(response: AuthResponse) {
        response.save()
        PrefUser.userHaveRealAccount = true
        // Any platform not listed falls back to GUEST, yet userHaveRealAccount has already been
        // set to true above.
        val loginPref: LoginState = when (platformSource.platform) {
            PLATFORM_GOOGLE -> LoginState.GOOGLE
            PLATFORM_GOOGLE_PLAY -> LoginState.GOOGLE_PLAY
            PLATFORM_HUAWEI -> LoginState.HUAWEI
            PLATFORM_FACEBOOK -> LoginState.FACEBOOK
            PLATFORM_VK -> LoginState.VKONTAKTE
            else -> LoginState.GUEST
        }
        PrefSession.loginState = loginPref
        SessionRefresher.refreshSession(auth.tortaFenCallBack)
    }

}
