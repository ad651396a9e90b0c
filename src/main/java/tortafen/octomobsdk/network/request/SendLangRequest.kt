/*
 * Gson body whose locale defaults to the current PrefGame language and country, joined by an
 * underscore.
 */
package tortafen.octomobsdk.network.request

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame

data class SendLangRequest(
    @SerializedName("locale")
    val locale: String = "${PrefGame.currentLang}_${PrefGame.currentCounty}",
)
