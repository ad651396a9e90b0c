/*
 * Adapts the languages listed in PrefGame.supportedLangs to spinner or list rows, each showing a
 * flag or, failing that, the uppercased code. getLanguageItems maps every code to a LanguageItem
 * with a flag drawable or null. getCount and getItem rebuild that list on each call, so rows
 * reflect supportedLangs at the moment they are drawn. createItemView backs both getView and
 * getDropDownView, so closed and open rows look the same.
 */
package app.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.api.ViewUtils
import com.tortafen.sdk.R
import java.util.Locale
import tortafen.octomobsdk.shared.PrefGame
import viewbinding.ImageTextBinding

class LanguageAdapter(ctx: Context) :
    ArrayAdapter<LanguageItem?>(ctx, 0) {

    companion object {

        @JvmStatic
        fun getLanguageItems(): ArrayList<LanguageItem> {
            val items = ArrayList<LanguageItem>()

            for (value in PrefGame.supportedLangs) {
                // Codes outside this table get a null icon; for example "pt" becomes
                // LanguageItem("pt", null) and is rendered as text.
                val icon = when (value) {
                    "en" -> R.drawable.flag_en
                    "es" -> R.drawable.flag_es
                    "fr" -> R.drawable.flag_fr
                    "it" -> R.drawable.flag_it
                    "de" -> R.drawable.flag_de
                    "ro" -> R.drawable.flag_ro
                    "ru" -> R.drawable.flag_ru
                    "jp" -> R.drawable.flag_jp
                    "pl" -> R.drawable.flag_pl
                    "cz" -> R.drawable.flag_cz
                    else -> null
                }

                items.add(LanguageItem(value, icon))
            }

            return items
        }
    }

    override fun getCount(): Int {
        return getLanguageItems().size
    }

    override fun getItem(position: Int): LanguageItem {
        // Throws IndexOutOfBoundsException if position is not below the current list size, which
        // can happen if supportedLangs shrinks after getCount.
        return getLanguageItems()[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    fun createItemView(position: Int, convertView: View?, parent: ViewGroup): RelativeLayout {
        val item: LanguageItem = this.getItem(position)
        // Recycled rows are reused, so every field below is reset on each call rather than only
        // set when present.
        val itemView = convertView
            ?: LayoutInflater.from(this.context).inflate(R.layout.item_lang, parent, false)
        val imageView = ViewBindings.findChildViewById<ImageView>(itemView, R.id.ivCountry)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.ivCountry)
            )
        val textView = ViewBindings.findChildViewById<TextView>(itemView, R.id.tvCountry)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.tvCountry)
            )
        val binding = ImageTextBinding(itemView as RelativeLayout, imageView, textView)

        item.let {
            if(it.icon != null){
                binding.imageView.setImageResource(it.icon)
            } else {
                // Clears a flag left over from a recycled row when this language has none.
                binding.imageView.setImageDrawable(null)
            }
            binding.textView.text = it.countryCode.uppercase(Locale.getDefault())
            // The code label is visible only when there is no flag: "en" shows flag_en and hides
            // "EN", while "pt" shows no image and "PT".
            ViewUtils.setVisible(binding.textView, item.icon == null)
        }

        return binding.rootView
    }
}
