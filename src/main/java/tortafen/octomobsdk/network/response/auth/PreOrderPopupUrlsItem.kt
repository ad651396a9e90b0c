/*
 * One locale and URL pair, which FuckGp flattens into a "locale|url" string.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName

data class PreOrderPopupUrlsItem(
	@SerializedName("locale")
	val locale: String? = null,
	@SerializedName("url")
	val url: String? = null
)
