/*
 * Groups the support and community links, read from the capitalized JSON keys Support and
 * Community.
 */
package tortafen.octomobsdk.network.response.locales

import com.google.gson.annotations.SerializedName

data class Urls(@SerializedName("Support") val support: Support? = null,
                @SerializedName("Community") val community: Community? = null,)
