/*
 * Runs auth-service calls one at a time and keeps a shared Retrofit client that is rebuilt for
 * each request. requestApi starts a coroutine on the main dispatcher and takes a one-permit
 * semaphore. It then picks one of three paths: refresh the JWT when it is within 60 seconds of
 * expiry, otherwise refresh the game session when that is near expiry, otherwise hand the service
 * to the caller at once. Each client comes from buildRetrofit, whose interceptors depend on the
 * token stored when the client is built.
 */
package app.auth

import app.api.ApiCallLauncher
import auth.SessionRefresher
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import net.jalvovia.ErrorInterceptor
import net.jalvovia.SignatureInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.isDebugMode
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

object AuthClient {

    @Volatile
    var retrofit: Retrofit = buildRetrofit("https://auth.")

    /**
     * Has one permit, held from the start of a requestApi coroutine until its path releases it, so
     * a second request suspends in acquire until then.
     */
    val lock = Semaphore(1)

    /**
     * Synchronized covers only launching the coroutine; the body runs later on the main thread,
     * and the semaphore orders the requests.
     */
    @Synchronized
    fun requestApi(
        baseUrl: String,
        api: (AuthService) -> Unit
    ) {

        CoroutineScope(Dispatchers.Main).launch {
            // only one request at a time rebuilds the shared client
            lock.acquire()
            val url = "$baseUrl${TortaFen.getInstance().baseUrl}"

            // Times are in epoch seconds. With exp 3600 and a refresh 3541 seconds ago, 3541 >
            // 3540 and the token is refreshed; at 3540 it is not. The refresh client targets the
            // auth host built from the SDK base URL, not the caller's baseUrl.
            if (null != PrefSession.refreshToken && Date().time / 1000 - PrefSession.lastAuthTokenRefreshedInSecs.toLong() > PrefSession.exp.toLong() - 60) {
                retrofit = buildRetrofit("https://auth.${TortaFen.getInstance().baseUrl}")
                val authService = retrofit.create(AuthService::class.java)
                ApiCallLauncher.launchSafeWithErrorHandler(
                    authService.refreshToken(
                        PrefGame.getStoreName(),
                        PrefSession.refreshToken!!,
                        PrefGame.gameBundle
                    ),
                    {
                        it.save()
                        // The permit is released before the session refresh starts, so runWithApi
                        // does not release it again. On failure the permit is also released, but
                        // api is never called.
                        lock.release()
                        SessionRefresher.refreshSession(
                            null
                        ) { isAuthorized -> runWithApi(url, api, isAuthorized) }
                    },
                    {
                        lock.release()
                    })
            } else if (PrefSession.gameSessionKey != null &&
                Date().time / 1000 - PrefSession.lastGameSessionRefreshedInSecs.toLong() > (PrefSession.gameExp as Int - 60).toLong()) {
                // Uses the same 60-second margin against the game session lifetime. The permit is
                // released only in useApi, so it stays held until refreshSession invokes its
                // callback.
                SessionRefresher.refreshSession(null) { isAuthorized ->
                    useApi(
                        url,
                        api,
                        isAuthorized
                    )
                }
            } else {
                // No refresh is due. The client is still rebuilt so its interceptors match the
                // current token, and the permit is released only after api returns.
                retrofit = buildRetrofit(url)
                val authService = retrofit.create(AuthService::class.java)
                api(authService)
                lock.release()
            }
        }
    }

    /**
     * Interceptors run in the order they are added, so device headers, error handling and signing
     * come before the bearer header, and logging sees the finished request. Both timeouts are 30
     * seconds.
     */
    fun buildRetrofit(baseUrl: String): Retrofit {
        val builder = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())

        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ErrorInterceptor())
        httpClient.addInterceptor(SignatureInterceptor())

        // This is checked once, at build time. A client built while no token is stored never sends
        // Authorization, even after a token appears.
        val jwt = PrefSession.authToken
        if (!jwt.isNullOrBlank()) {
            httpClient.addInterceptor(AuthorizationInterceptor())
        }

        if (TortaFen.getInstance().isDebugMode) {
            // init the loggingInterceptor
            val logging: LoggingInterceptor = LoggingInterceptor.Builder()
                .loggable(TortaFen.getInstance().isDebugMode)
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .response("Response")
                .enableAndroidStudio_v3_LogsHack(true)
                .build()

            // add logging as last interceptor
            httpClient.addInterceptor(logging)
        }

        val client = httpClient.build()
        return builder.client(client).build()
    }

    /**
     * Used after a JWT refresh, whose branch has already released the permit, so this helper does
     * not release it.
     */
    private fun runWithApi(
        baseUrl: String,
        callback: (AuthService) -> (Unit),
        authorizedSuccess: Boolean
    ) {
        retrofit = buildRetrofit(baseUrl)
        val authService = retrofit.create(AuthService::class.java)
        callback(authService)

    }

    private fun useApi(
        baseUrl: String,
        callback: (AuthService) -> (Unit),
        authorizedSuccess: Boolean
    ) {
        retrofit = buildRetrofit(baseUrl)
        val authService = retrofit.create(AuthService::class.java)

        callback(authService)
        // Releases the permit that requestApi took for the game-session path, once the callback
        // returns.
        lock.release()
    }
}
