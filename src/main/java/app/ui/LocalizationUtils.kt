/*
 * Encrypts strings with AES using the key from CipherKeyHolder and returns upper-case hex; decrypt
 * turns that hex back into text. Also translates UI strings with locales saved as JSON in
 * preferences. localize parses the whole saved map with Gson on every call and picks the entry for
 * the current language.
 */
package app.ui

import com.google.gson.Gson
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import tortafen.octomobsdk.network.response.locales.LocalesResponse
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales

// AES-encrypts the string and returns the result as upper-case hex
@Throws(
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun String.encrypt(): String {
    val seckey = SecretKeySpec(CipherKeyHolder.key, "AES")
    val encodedKey = seckey.encoded

    val clearText = this.toByteArray()
    val secretKeySpec = SecretKeySpec(encodedKey, "AES")
    val ci = Cipher.getInstance("AES")
    ci.init(Cipher.ENCRYPT_MODE, secretKeySpec)
    val encrypted = ci.doFinal(clearText)

    if(encrypted == null) return ""
    val b = encrypted
    val hexDigits = "0123456789ABCDEF"
    val sb = StringBuffer(b.size * 2)
    for (i in b.indices) {
        // Masking with 0x0f undoes sign extension. Byte -93 (0xA3) becomes the Int 0xFFFFFFA3; shr
        // 4 and the mask give 10, which is A, the low nibble gives 3, and the pair is A3.
        sb.append(hexDigits[b[i].toInt() shr 4 and 0x0f])
            .append(hexDigits[b[i].toInt() and 0x0f])
    }

    return sb.toString()
}

// Parses a hex string and AES-decrypts it
fun String.decrypt(): String {
    val text = this
    // Each byte takes two hex characters, and an odd trailing character is ignored. A non-hex pair
    // makes toInt(16) throw NumberFormatException. The pair A3 parses to 163, which toByte stores
    // as -93.
    val len = text.length / 2
    val buffer = ByteArray(len)
    for (i in buffer.indices) {
        buffer[i] = text.substring(i * 2, i * 2 + 2).toInt(16).toByte()
    }
    val secretKeySpec = SecretKeySpec(CipherKeyHolder.key, "AES")
    val ci = Cipher.getInstance("AES")
    ci.init(Cipher.DECRYPT_MODE, secretKeySpec)

    val decrypted = ci.doFinal(buffer)

    return String(decrypted)
}

// Looks the string up in the saved locales for the current language, falling back to the string itself
fun String.localize() : String {
    val originalString = this

    // When the saved locales are missing or blank, parsing is skipped and the input is returned
    // unchanged.
    if (PrefLocales.localesMap.isNullOrBlank()) {
        return originalString
    }

    val inputType = LocalesTypeToken().type

    val localesMap: Map<String, LocalesResponse> = Gson().fromJson(PrefLocales.localesMap, inputType)

    if(localesMap.containsKey(originalString).not()) return originalString

    val lang = PrefGame.currentLang
    val localizedObj = localesMap[originalString]

    // Only these eight language codes are looked up. Any other language, or a null translation,
    // returns the input.
    return when(lang) {
        "ru" -> {
            localizedObj?.ru ?: originalString
        }
        "cs" -> {
            localizedObj?.cs ?: originalString
        }
        "de" -> {
            localizedObj?.de ?: originalString
        }
        "es" -> {
            localizedObj?.es ?: originalString
        }
        "fr" -> {
            localizedObj?.fr ?: originalString
        }
        "it" -> {
            localizedObj?.it ?: originalString
        }
        "pl" -> {
            localizedObj?.pl ?: originalString
        }
        "ro" -> {
            localizedObj?.ro ?: originalString
        }
        else -> {
            originalString
        }
    }
}
