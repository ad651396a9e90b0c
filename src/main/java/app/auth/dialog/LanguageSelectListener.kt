package app.auth.dialog

import android.view.View
import android.widget.AdapterView
import app.language.LanguageAdapter
import java.util.Locale
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame

class LanguageSelectListener(private val screen: AuthDialogFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, selectedPosition: Int, id: Long) {
        // the spinner is expected to hold a LanguageAdapter; the cast fails otherwise
        screen.binding?.spLangs?.adapter as LanguageAdapter
        val items = LanguageAdapter.getLanguageItems()
        // selectedPosition indexes the static item list, so the spinner's items must be in the
        // same order.
        val selectedItem = items[selectedPosition]
        // For example, "EN" becomes "en".
        PrefGame.currentLang = selectedItem.countryCode.lowercase(Locale.ROOT)
        // The language is stored first so updateViews and onLanguageChanged read the new value.
        screen.updateViews()
        TortaFen.getInstance().tortaFenCallBack?.onLanguageChanged(PrefGame.currentLang)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
