/*
 * Checks the signing interceptor by chaining a second interceptor that records the outgoing
 * request and answers 200 with an empty JSON object, so no network is used. The expected signature
 * is built by hand as a plain string and hashed with the same SHA-256 hex helper, then compared
 * with the header on the recorded request.
 */
package net.jalvovia

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

/** Octo-Signature: SHA-256 hex of the sorted octo- headers, the !secured! path segments, the sorted body pairs and the secret. */
@RunWith(RobolectricTestRunner::class)
class SignatureInterceptorTest {
    /**
     * Holds the last request that reached the recording interceptor, and each call overwrites it.
     */
    private var sent: Request? = null

    /**
     * Interceptors run in the order they are added, so the recorder sees the request after it has
     * been signed and rewritten.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(SignatureInterceptor())
        .addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }.build()

    /**
     * Writes each byte as two lowercase hex digits, so a 32-byte digest gives 64 characters.
     */
    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun signsTheSortedOctoHeadersTheSecuredSegmentsTheSortedBodyAndTheSecret() {
        // The fields are out of order and include whole and fractional numbers, a negative and a
        // nested object, so sorting and number formatting are both exercised.
        val body = """{"password":"p1","email":"a@b.c","level":3.0,"ratio":-2.5,"extra":{"k":1}}"""
        client.newCall(Request.Builder()
            .url("https://auth.publisher.example/mobile/!secured!android_apk/!secured!com.zensatra.acmeis/login?x=1")
            .header("Octo-Zeta", "z").header("octo-alpha", "a")
            .addHeader("Octo-Dup", "1").addHeader("Octo-Dup", "2").header("X-Other", "not signed")
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute()

        // Worked expectation: header names are lowercased and sorted, only the first Octo-Dup
        // value is kept, and X-Other is left out; the two marked segments are joined without the
        // marker; body keys are sorted, with 3.0 written as 3 and the nested object as {k=1}; the
        // secret comes last.
        val plain = "octo-alpha=aocto-dup=1octo-zeta=z" + "android_apkcom.zensatra.acmeis" +
            "email=a@b.cextra={k=1}level=3password=p1ratio=-2.5" + "client_YOUR_CLIENT_ID"
        assertEquals(sha256(plain), sent!!.header("Octo-Signature"))
        // the marker is not sent
        assertEquals("/mobile/android_apk/com.zensatra.acmeis/login", sent!!.url.encodedPath)

        // no body, no secured segment: the headers and the secret alone
        client.newCall(Request.Builder().url("https://core.publisher.example/platforms/android_apk/apps/x")
            .header("Octo-Client-Version", "1.7.45").build()).execute()
        // With no body and no marked segment, the plain text is just the single header pair
        // followed by the secret.
        assertEquals(sha256("octo-client-version=1.7.45client_YOUR_CLIENT_ID"), sent!!.header("Octo-Signature"))
    }
}
