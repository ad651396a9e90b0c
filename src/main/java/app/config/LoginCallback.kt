package app.config

import app.error.AppStateException
import app.login.LoginResult2

/**
 * Listener of a platform sign-in handler: a result goes to onSuccess, a failure (or a missing
 * result) to onError.
 */
class LoginCallback(
    private val onSuccess: (LoginResult2) -> Unit,
    private val onFailure: (Throwable) -> Unit
) {

    fun onResult(result: LoginResult2?, error: Throwable?) {
        if (result != null && error == null) {
            onSuccess(result)
        } else {
            onFailure(error ?: AppStateException("Failed to get results."))
        }
    }

    fun onError(@Suppress("UNUSED_PARAMETER") result: LoginResult2?, error: Throwable) {
        onFailure(error)
    }
}
