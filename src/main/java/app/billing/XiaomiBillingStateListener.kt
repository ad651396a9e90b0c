/*
 * Reacts to the Xiaomi billing connection. Once setup finishes with response code 0, it asks Pay
 * to query existing purchases, which are then consumed and completed; a disconnect is only logged.
 */
package app.billing

import android.util.Log
import com.xiaomi.billingclient.api.BillingClientStateListener
import com.xiaomi.billingclient.api.BillingResult
import tortafen.octomobsdk.features.billing.Pay

internal class XiaomiBillingStateListener(
    private val pay: Pay
) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        Log.d("Pay", "onBillingServiceDisconnected")
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d("Pay", "Service.code : ${billingResult.responseCode}\tmsg : ${billingResult.debugMessage}")
        if (billingResult.responseCode == 0) {
            pay.queryXiaomiPurchases()
        }
    }
}
