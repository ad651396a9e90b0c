/*
 * Handles a selection in the fragment's language spinner by lowercasing the chosen item's country
 * code and passing it back to the fragment as a language code. When the game has an HTML game URL,
 * the change goes through the fragment's language change dialog. Otherwise the fragment switches
 * language at once with no callback.
 */
package tortafen.sdk.locale

import android.view.View
import android.widget.AdapterView
import app.language.LanguageAdapter
import java.util.Locale
import tortafen.octomobsdk.shared.PrefGame

@Suppress("unused")
internal class LangSpinnerListener(
    private val owner: ActionsMenuFragment,
) : AdapterView.OnItemSelectedListener {
    @Suppress("unused")
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        val adapter = owner.binding!!.spLangs.adapter as LanguageAdapter
        // The position indexes LanguageAdapter's static item list directly, so that list must be
        // in the same order as the spinner.
        val languageItem = LanguageAdapter.getLanguageItems()[position]
        // The country code is lowercased, independent of the device's locale, before use as the
        // language code.
        val langCode = languageItem.countryCode.lowercase(Locale.ROOT)
        // A null, empty or whitespace-only htmlGameUrl counts as not being an HTML game.
        PrefGame.htmlGameUrl.isNullOrBlank().not().let { isHtmlGame ->
            if (isHtmlGame) {
                owner.showLanguageChangeDialog(langCode)
            } else {
                owner.switchLanguage(langCode, null)
            }
        }
    }

    /**
     * Clearing the selection does nothing, so the current language stays in place.
     */
    @Suppress("unused")
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
