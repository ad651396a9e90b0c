package app.billing

import android.util.Log
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.network.response.billing.BillingSessionResponse

/**
 * Handles the API response of a billing session request.
 *
 * @param pay Pay facade for starting the transaction
 * @param sku Product SKU being purchased
 */
internal class BillingSessionHandler(
    private val pay: Pay,
    private val sku: String,
) {
    fun handle(response: BillingSessionResponse) {
        val resp = response
        if (resp.id != null && (resp.selectedPack?.id ?: 0) > 0) {
            pay.startTransaction(sku, packId = resp.selectedPack!!.id, type = "consumable", sessionId = resp.id!!)
        } else {
            Log.e("Acme.Pay", "Selected pack is null. Abort mission")
            pay.isProcess = false
        }
    }
}
