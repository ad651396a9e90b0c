/*
 * Gson body pairing a transaction id (pay_tx_id) with a purchase token (token).
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.annotations.SerializedName

data class BillingPingVerificationRequest(
    @SerializedName("pay_tx_id")
    var transactionId: Long? = null,
    @SerializedName("token")
    var purchaseToken: String? = null
)
