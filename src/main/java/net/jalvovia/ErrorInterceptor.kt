/*
 * Turns every HTTP response other than a 2xx or a 304 into a thrown ApiError2 that carries the
 * status code and the body text.
 */
package net.jalvovia

import app.error.ApiError2
import okhttp3.Interceptor
import okhttp3.Response

class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // For example, 404 and 500 throw, while 200 and 304 return the response unchanged.
        if (!response.code.toString().startsWith("2") && response.code.toString() != "304") {
            // If reading the body fails, the error is thrown with code 0 and an empty message
            // instead.
            val bodyAndCode = runCatching {
                (response.body?.string() ?: "Api error") to response.code
            }.getOrDefault("" to 0)

            throw ApiError2(bodyAndCode.second, bodyAndCode.first)
        }

        return response
    }
}
