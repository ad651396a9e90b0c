package app.api

import android.util.Log
import app.auth.AuthClient
import app.auth.AuthService
import app.error.ApiError2
import auth.SessionRefresher
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tortafen.common.network.ErrorResponse
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession

object ApiCallLauncher {

       /**
        * Routing by code: 401 starts a session refresh and 1229 logs out; every code then reaches
        * errorBack, so a caller waiting for the answer (AuthClient's permit) always hears of it.
        */
       fun handleApiError(error: ApiError2, errorBack: (ApiError2) -> Unit) {

        Log.w("ApiError", error.code.toString())

        when (error.code) {
            401 -> {
                // The refresh's own 401 starts no second refresh. It does not queue on
                // AuthClient's permit, which the failed request's caller may still hold.
                if (!refreshing) {
                    refreshing = true
                    refreshSession(AuthClient.buildRetrofit("https://auth.${TortaFen.instance.baseUrl}").create(AuthService::class.java))
                }
                errorBack(error)
            }
            1229 -> {
                TortaFen.instance._auth.logout()
                errorBack(error)
            }
            else -> {
                errorBack(ApiError2(error.code, error.localizedMessage))
            }
        }
    }

    /**
     * Runs block on the main thread with the awaited result. Any Exception is only printed, and
     * the caller gets no error callback.
     */
    fun <T> launchSafe(deferred: Deferred<T>, block: suspend (T) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {

            try {
                val result =
                    withContext(Dispatchers.IO) {
                        deferred.await()
                    }
                block(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun <T> launchSafeWithErrorHandler(
        deferred: Deferred<T>,
        block: suspend (T) -> Unit,
        errorBack: (ApiError2) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result =
                    withContext(Dispatchers.IO) {
                        deferred.await()
                    }
                block(result)
            } catch (e: Throwable) {

                e.printStackTrace()

                // The exception message is parsed as an ErrorResponse JSON. If that parse throws,
                // an ApiError2 is routed unchanged and any other error goes to errorBack with its
                // message.
                try {

                    val errorResponse = Gson().fromJson(
                        e.message,
                        ErrorResponse::class.java
                    )

                    Log.e("ApiError", errorResponse?.toString() ?: "")

                    // With no error object, the code is null and the message falls back to fixed
                    // text.
                    val errorStr = errorResponse.error?.getLocalizedMessage() ?: "Failed to parse error"
                    val err = ApiError2(errorResponse.error?.code, errorStr)

                    handleApiError(err, errorBack)
                } catch (parseError: Exception) {
                    parseError.printStackTrace()

                    if (e is ApiError2) {
                        handleApiError(e, errorBack)
                    } else {
                        errorBack(ApiError2(e.localizedMessage))
                    }
                }
            }
        }
    }

    fun ignoreError(error: ApiError2) {
        // ignore
    }

    /** True while the token refresh started on a 401 runs. */
    @Volatile
    private var refreshing = false

    private fun endRefresh(error: ApiError2) {
        refreshing = false
    }

    /**
     * A failed refresh reports nothing; it only ends the running refresh. A missing refresh token
     * is sent as an empty string.
     */
    fun refreshSession(tortaFenApi: AuthService) {
        launchSafeWithErrorHandler(
            deferred = tortaFenApi.refreshToken(
                platform = PrefGame.getStoreName(),
                refreshToken = PrefSession.refreshToken ?: "",
                appId = PrefGame.gameBundle
            ),
            block = {
                it.save()
                refreshing = false

                SessionRefresher.refreshSession()

            },
            errorBack = ::endRefresh
        )
    }
}

/** Extension form of [ApiCallLauncher.launchSafe]. */
fun <T> Deferred<T>.launchSafe(block: suspend (T) -> Unit) =
    ApiCallLauncher.launchSafe(this, block)

/** Extension form of [ApiCallLauncher.launchSafeWithErrorHandler]. */
fun <T> Deferred<T>.launchSafeWithErrorHandler(
    successHandler: suspend (T) -> Unit,
    errorHandler: (ApiError2) -> Unit
) = ApiCallLauncher.launchSafeWithErrorHandler(this, successHandler, errorHandler)
