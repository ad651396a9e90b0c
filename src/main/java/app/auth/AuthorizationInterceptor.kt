/*
 * Adds a bearer Authorization header to each request, reading the stored token at request time; a
 * null token gives the value "Bearer " with nothing after it.
 */
package app.auth

import tortafen.octomobsdk.shared.PrefSession
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthorizationInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder =
            original.newBuilder().addHeader(
                "Authorization",
                "Bearer ${PrefSession.authToken ?: ""}"
            )

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
