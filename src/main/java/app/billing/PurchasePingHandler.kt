package app.billing

import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.shared.PrefAnalytics

/**
 * Handles pending purchase ping success.
 *
 * @param purchaseToken Google Play purchase token
 * @param pay Reference for removing from TRANS preference set
 * @param transactionId Transaction ID for trans set key
 */
internal class PurchasePingHandler(
    private val purchaseToken: String,
    private val pay: Pay,
    private val transactionId: Long
) {
    fun handle() {
        PrefAnalytics.trans.remove(purchaseToken + pay.TRANS_DELIMITER + transactionId)
        sendAnalyticEvent("billing_ping_purchase_ok", mapOf("purchase_token" to purchaseToken))
    }
}
