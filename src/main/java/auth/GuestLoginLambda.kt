/*
 * Saves a guest login response, marks the session as a guest with platform "Guest", then refreshes
 * the session with the auth's callback.
 */
package auth

import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

internal class GuestLoginLambda(
    private val auth: Auth,
) : suspend (AuthResponse) -> Unit {

    override suspend fun invoke(response: AuthResponse) {
        response.save()
        PrefSession.loginState = LoginState.GUEST
        PrefUser.platform = "Guest"
        SessionRefresher.refreshSession(auth.tortaFenCallBack)
    }

}
