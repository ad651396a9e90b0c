/*
 * Runs after a locales download succeeds. It stores the response map as JSON in PrefLocales and
 * records the current time as an HTTP date. It then fires the optional callback and every queued
 * callback, empties the queue and clears the updating flag.
 */
package tortafen.octomobsdk

import android.annotation.SuppressLint
import com.google.gson.Gson
import java.util.Date
import tortafen.octomobsdk.network.response.locales.LocalesResponse
import tortafen.octomobsdk.shared.PrefLocales

class LocalesSaveLambda
(
    val onComplete: (() -> Unit)?,
    @SuppressLint("StaticFieldLeak")
    val tortaFen: TortaFen
) : suspend (Map<String, LocalesResponse>) -> Unit {
    override suspend fun invoke(locales: Map<String, LocalesResponse>){
        PrefLocales.localesMap = Gson().toJson(locales)
        PrefLocales.lastModifiedSince = PrefLocales.httpDateFormat.format(Date()).let {
            // The "GMT" suffix is added only when the formatted date lacks it, so the stored value
            // never carries it twice.
            if (it.contains("GMT")) it else "$it GMT"
        }

        onComplete?.invoke()
        tortaFen.localesOnDones.forEach {
            it?.invoke()
        }
        // The queue is cleared after the loop, so each queued callback runs once per completed
        // download.
        tortaFen.localesOnDones.clear()

        tortaFen.localesUpdating = false
    }
}
