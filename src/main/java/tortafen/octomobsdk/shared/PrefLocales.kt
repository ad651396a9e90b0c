/*
 * Persists a locale map and a last-modified timestamp, with a GMT HTTP date formatter.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel
import java.text.SimpleDateFormat
import java.util.TimeZone

object PrefLocales : KotprefModel() {
    val httpDateFormat: SimpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", java.util.Locale.US)
    init {
        // The pattern prints no zone, so this setting is what makes the output GMT.
        httpDateFormat.timeZone = TimeZone.getTimeZone("GMT")
    }
    var localesMap: String by stringPref("")
    var lastModifiedSince: String by stringPref("Wed, 21 Oct 2015 07:28:00 GMT")
}
