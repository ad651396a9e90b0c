/*
 * Pairs a language code with an optional flag drawable, where null means no flag.
 */
package app.language

import androidx.annotation.DrawableRes

data class LanguageItem(
    val countryCode: String,
    @DrawableRes val icon: Int?,
) {
    override fun toString(): String = "Language(countryCode=$countryCode, icon=$icon)"
}
