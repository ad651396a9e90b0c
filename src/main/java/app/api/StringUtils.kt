/*
 * String helpers for checking emails, parsing JSON without throwing, reading JSON fields, hashing
 * with SHA-256 to hex and URL-safe Base64 encoding.
 */
package app.api

import android.util.Base64
import org.json.JSONObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

object StringUtils {
    @JvmField
    val EMAIL_PATTERN: Pattern =
        Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
    @JvmField
    val NON_WORD_PATTERN: Pattern = Pattern.compile("^[a-zA-Z\\W\\d_]+$")

    fun parseJsonOrNull(s: String): JSONObject? {
        return try {
            JSONObject(s)
        } catch (e: Exception) {
            null
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun sha256Hex(input: String): String {
        val hashBytes = MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray(Charsets.UTF_8))
        var result = ""
        for (i in hashBytes.indices) {
            // Each byte becomes two lowercase hex digits, negative bytes included (-1 gives "ff"),
            // so the result is always 64 characters.
            result += String.format("%02x", hashBytes[i])
        }

        return result
    }

    fun base64Encode(value: String): String {
        // Non-ASCII characters become '?' before encoding; the output uses - and _ instead of +
        // and / and has no line breaks.
        return Base64.encodeToString(value.toByteArray(Charsets.US_ASCII), Base64.NO_WRAP or Base64.URL_SAFE)
    }

    fun getStringOrEmpty(obj: JSONObject, key: String): String {
        // A missing key gives an empty string; getString returns non-string values as text.
        return try {
            obj.getString(key)
        } catch (_: Exception) {
            ""
        }
    }
}
