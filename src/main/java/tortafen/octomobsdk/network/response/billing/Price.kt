/*
 * Gson-mapped price of a pack; a numeric amount and currency sit beside a separate price string
 * and image.
 */
package tortafen.octomobsdk.network.response.billing

import com.google.gson.annotations.SerializedName

data class Price (

    @SerializedName("image") val image : String? = null,
    @SerializedName("amount") var amount : Double? = null,
    @SerializedName("currency") var currency : String? = null,
    @SerializedName("price") var price : String? = null

)
