/*
 * Receives Xiaomi purchase updates and routes them to Pay by response code. Code 0 consumes and
 * completes every non-null purchase, and code 1 clears Pay's process flags and reports the
 * cancellation. Code 10 is ignored, and any other code goes to onErrorProcess.
 */
package app.billing

import com.xiaomi.billingclient.api.BillingResult
import com.xiaomi.billingclient.api.Purchase
import com.xiaomi.billingclient.api.PurchasesUpdatedListener
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import app.error.SdkException

internal class XiaomiPurchasesListener(
    private val pay: Pay
) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(result: BillingResult?, list: MutableList<Purchase>?) {
        // A null result falls to the else branch, where the code is reported as -1.
        when (result?.responseCode) {
            0 -> {
                // With code 0, an empty or null list only sends this event: nothing is completed
                // and no error is reported.
                if (list.isNullOrEmpty()) {
                    sendAnalyticEvent("billing_xiaomi_purchases_is_empty")
                }
                list?.forEach {
                    if (it != null) {
                        pay.consumePurchase(it)
                        pay.completePurchase(it.skus.first(), Transaction().mapTransaction(it))
                    } else {
                        sendAnalyticEvent("billing_xiaomi_purchase_null")
                    }
                }
            }

            1 -> {
                sendAnalyticEvent("billing_xiaomi_usercanceled", result.debugMessage)
                pay.isProcess = false
                pay.isProcessTransaction = false
                pay.onErrorProcess(result.responseCode, SdkException(result.debugMessage))
            }
            // response code 10 is not reported as an error
            10 -> {
            }
            else -> pay.onErrorProcess(
                result?.responseCode ?: -1,
                SdkException(result?.debugMessage)
            )
        }
    }
}
