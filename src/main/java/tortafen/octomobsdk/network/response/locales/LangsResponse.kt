/*
 * Holds the language endpoint's JSON, and saveToPrefs copies its links and language choices into
 * PrefGame.
 */
package tortafen.octomobsdk.network.response.locales

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame
import java.util.Locale

data class LangsResponse(@SerializedName("urls") val urls: Urls? = null,
                         @SerializedName("available_langs") val availableLangs: List<String>? = null,
                         @SerializedName("detected_lang") val detectedLang: String? = null
) {
    internal fun saveToPrefs() {
        // Both URL prefs are overwritten, with null when the links are missing.
        PrefGame.communityURL = urls?.community?.url
        PrefGame.supportURL = urls?.support?.url
        // Falls back to the device's language code when none was detected.
        PrefGame.currentLang = detectedLang ?: Locale.getDefault().language
        // Appends to whatever supportedLangs already holds; a null list adds nothing.
        PrefGame.supportedLangs.addAll(availableLangs ?: emptySet())
    }
}
