package app.ui

import android.util.Base64
import com.chibatching.kotpref.KotprefModel
import java.security.SecureRandom

/**
 * AES key of the values kept encrypted at rest (String.encrypt / String.decrypt): 128 random bits
 * made on first use and kept in the app's private preferences.
 */
object CipherKeyHolder : KotprefModel() {
    private var storedKey: String? by nullableStringPref()

    val key: ByteArray
        @Synchronized get() {
            storedKey?.let { return Base64.decode(it, Base64.NO_WRAP) }
            val newKey = ByteArray(16)
            SecureRandom().nextBytes(newKey)
            storedKey = Base64.encodeToString(newKey, Base64.NO_WRAP)
            return newKey
        }
}
