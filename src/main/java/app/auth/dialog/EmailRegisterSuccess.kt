/*
 * Runs after a successful email registration with the same steps as a login: hides the progress
 * bar, saves the response, stores the email login state, refreshes the session and closes the
 * dialog.
 */
package app.auth.dialog

import android.view.View
import auth.SessionRefresher
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

class EmailRegisterSuccess(private val loginScreen: AuthDialogFragment) : suspend (AuthResponse) -> Unit {
    override suspend fun invoke(response: AuthResponse) {
        loginScreen.binding?.progressBar?.visibility = View.GONE
        response.save()

        PrefUser.userHaveRealAccount = true
        PrefSession.loginState = LoginState.EMAIL
        PrefUser.platform = "Email"
        // Read from the field before dismissSafely; a missing binding stores the text null.
        PrefUser.email = "${loginScreen.binding?.etEmail?.text}"
        SessionRefresher.refreshSession(loginScreen.auth.tortaFenCallBack)
        loginScreen.dismissSafely()
    }
}
