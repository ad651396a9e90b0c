/*
 * Gson-mapped price pairing an amount with a currency held as an integer.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("currency")
    val currency: Int? = null
)
