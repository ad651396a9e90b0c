/*
 * Gson reads the pack array from a JSON key literally named PacksListResponse.
 */
package tortafen.octomobsdk.network.response.billing

import com.google.gson.annotations.SerializedName

data class PacksListResponse (

    @SerializedName("PacksListResponse") val packsListResponse : List<Pack>? = null

)
