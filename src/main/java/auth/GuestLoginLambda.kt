package auth

import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

internal class GuestLoginLambda(
    private val auth: Auth,
) : suspend (AuthResponse) -> Unit {

    override suspend fun invoke(it: AuthResponse) {
        it.save()
        PrefSession.loginStatePref = LoginState.GUEST
        PrefUser.platform = "Guest"
        refreshSession(auth.tortaFenCallBack)
    }

}
