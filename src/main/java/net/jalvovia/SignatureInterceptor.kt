/*
 * Signs each outgoing request. It joins four parts into one string: headers whose names start with
 * octo-, path segments marked with !secured!, top-level body fields, and then the secret key. The
 * SHA-256 hex of that string is sent in the Octo-Signature header, and the marker is removed from
 * the URL before the request is sent.
 */
package net.jalvovia

import android.util.Log
import app.api.StringUtils
import com.google.gson.GsonBuilder
import java.util.Locale
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.isDebugMode
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class SignatureInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val headerItems = mutableListOf<String>()
        val pathItems = mutableListOf<String>()
        val secretKey = TortaFen.getInstance().secretKey

        val request = chain.request()
        request.headers.toMultimap().forEach {
            if (it.key.startsWith("octo-", true)) {
                // A header is written as its lowercased name, "=", and only its first value.
                headerItems.add(it.key.lowercase(Locale.US) + "=" + it.value.first())
            }
        }
        request.url.encodedPathSegments.forEach {
            if (it.startsWith("!secured!"))
                // Marked segments keep their path order and are not sorted.
                pathItems.add(it.replace("!secured!", ""))
        }

        // The marker is removed from anywhere in the URL, not only from the segments collected
        // above.
        val newRequest = request.newBuilder()
                .url(request.url.toString().replace("!secured!", ""))
                .build()

        val bodyItemsList = formBodyToList(request.body)
        // With headers Octo-B: 2 and octo-a: 1, segment !secured!42 and body {"x":1}, the string
        // is "octo-a=1octo-b=2" + "42" + "x=1" + secretKey.
        val signaturePlainString = headerItems.sorted().joinToString(separator = "") + pathItems.joinToString(separator = "") + bodyItemsList.sorted()
                .joinToString(separator = "") + secretKey

        // The secret key is left out of the logged text
        if (TortaFen.getInstance().isDebugMode) {
            Log.d("SecureInterceptor", "Signature: ${signaturePlainString.removeSuffix(secretKey)}")
        }

        return chain.proceed(newRequest.newBuilder().addHeader("Octo-Signature", StringUtils.sha256Hex(signaturePlainString)).build())
    }

    companion object {

        /**
         * Returns an empty list for a missing body or a content length of 0. Otherwise the body is
         * written into a buffer and parsed as JSON into a map.
         */
        fun formBodyToList(body: RequestBody?): ArrayList<String> = if (body != null && body.contentLength() != 0L) {

            val builder = GsonBuilder()
            builder.registerTypeAdapter(JsonMapTypeToken().type, JsonMapDeserializer())
            val gson = builder.create()

            val type = BodyMapTypeToken().type

            val buffer = Buffer()
            body.writeTo(buffer)

            val mapped: Map<*, *> = gson.fromJson(buffer.readUtf8(), type)
            // Nested values are written with their Kotlin toString form.
            ArrayList(mapped.entries.map { "${it.key}=${it.value}" })
        } else {
            ArrayList()
        }
    }
}
