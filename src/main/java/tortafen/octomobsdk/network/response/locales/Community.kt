/*
 * Gson-mapped community link; url stays null when the JSON omits it.
 */
package tortafen.octomobsdk.network.response.locales

import com.google.gson.annotations.SerializedName

data class Community(@SerializedName("url") val url: String? = null)
