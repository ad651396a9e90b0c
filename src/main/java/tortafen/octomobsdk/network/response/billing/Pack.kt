/*
 * Gson-mapped entry of a pack list, pairing a pack id with its nested price.
 */
package tortafen.octomobsdk.network.response.billing

import com.google.gson.annotations.SerializedName

data class Pack (

    @SerializedName("packId") val packId : String? = null,
    @SerializedName("price") val price : Price? = null

)
