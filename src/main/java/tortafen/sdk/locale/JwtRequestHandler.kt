/*
 * Exchanges a JWT through the auth service for the current store name, then resumes a suspended
 * caller with a URL built from the base URL. On success, a non-blank one-time code is added to the
 * URL as the mobile_code query parameter. On error, the stack trace is printed and the caller
 * resumes with the unchanged base URL instead of getting an exception.
 */
package tortafen.sdk.locale

import android.net.Uri
import app.api.ApiCallLauncher
import app.auth.AuthService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import tortafen.octomobsdk.shared.PrefGame

@Suppress("unused")
internal class JwtRequestHandler internal constructor(
    private val baseUrl: String,
    private val continuation: Continuation<String>,
) : (AuthService) -> Unit {
    override fun invoke(api: AuthService) {
        val deferred = api.exchangeJwt(PrefGame.getStoreName())
        ApiCallLauncher.launchSafeWithErrorHandler(
            deferred,
            { response ->
                val uriBuilder = Uri.parse(baseUrl).buildUpon()
                // A null or blank code leaves the built URL the same as the base URL.
                response.oneTimeCode?.takeIf { it.isNotBlank() }?.let {
                    uriBuilder.appendQueryParameter("mobile_code", response.oneTimeCode)
                }
                continuation.resume(uriBuilder.build().toString())
            },
            { error ->
                error.printStackTrace()
                continuation.resume(baseUrl)
            },
        )
    }
}
