/*
 * Applies a language change after the languages have loaded. It stores the language, refreshes the
 * fragment, notifies the SDK callback and then runs the optional caller callback.
 */
package tortafen.sdk.locale

import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.network.response.locales.LangsResponse
import tortafen.octomobsdk.shared.PrefGame

@Suppress("unused")
internal class LangsLoadedHandler internal constructor(
    private val language: String,
    private val owner: ActionsMenuFragment,
    private val callback: (() -> Unit)?,
) {
    @Suppress("unused")
    internal suspend fun handle(response: LangsResponse) {
        // The preference is written first, so updateUi and the listener both read the new
        // language.
        PrefGame.currentLang = language
        owner.updateUi()
        TortaFen.getInstance()
            .tortaFenCallBack
            ?.onLanguageChanged(PrefGame.currentLang)
        callback?.invoke()
    }
}
