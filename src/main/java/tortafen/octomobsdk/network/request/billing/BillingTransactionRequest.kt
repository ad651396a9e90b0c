/*
 * Gson body naming a pack by id; test defaults to false when omitted.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.annotations.SerializedName

data class BillingTransactionRequest(
    @SerializedName("packId")
    var packId: Int? = null,
    @SerializedName("test")
    var test: Boolean = false
)
