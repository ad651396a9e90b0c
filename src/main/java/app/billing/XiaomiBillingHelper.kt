/*
 * Extends Pay to drive the Xiaomi billing client held in XiaomiBillingHelper, and does nothing
 * while that client is null. querySkuDetails looks up one in-app SKU. On response code 0 with at
 * least one result, it launches the purchase flow on pay.activity, carrying the webhook URL,
 * internal client id and profile id. queryXiaomiPurchases fetches in-app purchases, then consumes
 * and completes each one. consumePurchase reports its outcome as an analytics event and retries
 * after a delay on failure.
 */
package app.billing

import android.util.Log
import com.xiaomi.billingclient.api.BillingClient
import com.xiaomi.billingclient.api.BillingFlowParams
import com.xiaomi.billingclient.api.BillingResult
import com.xiaomi.billingclient.api.Purchase
import com.xiaomi.billingclient.api.SkuDetails
import com.xiaomi.billingclient.api.SkuDetailsParams
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefUser

/** Xiaomi's billing client, set up by Pay for the XIAOMI publish type. */
internal object XiaomiBillingHelper {
    var billingClient: BillingClient? = null
}

internal fun Pay.querySkuDetails(productID: String, profileId: String?) {
    val skuDetailsParams =
        SkuDetailsParams.newBuilder().also { params ->
            params.setSkusList(listOf(productID)).setType("inapp").build()
        }.build()
    XiaomiBillingHelper.billingClient?.querySkuDetailsAsync(skuDetailsParams) { r, l ->
        onSkuDetailsResponse(
            profileId,
            this,
            r,
            l
        )
    }
}

private fun Pay.retryConsume(purchase: Purchase) {
    consumePurchase(purchase)
}

private fun onSkuDetailsResponse(
    profileId: String?,
    pay: Pay,
    billingResult: BillingResult,
    skuDetailsList: List<SkuDetails>?
) {
    Log.d("Pay", "onSkuDetailsResponse")
    // A non-zero response code ends here with no log, event or error callback.
    if (billingResult.responseCode == 0) {
        if (!skuDetailsList.isNullOrEmpty()) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList.first())
                .setWebHookUrl(PrefGame.xiaomiWebHookURL)
                .setObfuscatedAccountId(PrefUser.internalClientId)
                .setObfuscatedProfileId(profileId)
                .build()
            val responseCode = XiaomiBillingHelper.billingClient?.launchBillingFlow(pay.activity, flowParams)
            Log.d("Pay", "result = ${responseCode?.responseCode.toString()}")
            sendAnalyticEvent("billing_xiaomi_result",  responseCode?.debugMessage)
        } else {
            Log.d("Pay", "onSkuDetailsResponse list is empty")
            sendAnalyticEvent("billing_xiaomi_error", "onSkuDetailsResponse list is empty")
        }
    }
}

internal fun Pay.consumePurchase(purchase: Purchase) {
    XiaomiBillingHelper.billingClient?.consumeAsync(purchase.purchaseToken) { r, s ->
        onConsumeResult(
            purchase,
            this,
            r,
            s
        )
    }
}

private fun onConsumeResult(purchase: Purchase, pay: Pay, responseCode: BillingResult, msg: String) {
    if (responseCode.responseCode == 0) {
        sendAnalyticEvent("billing_xioami_consume_ok", purchase.orderId)
    } else {
        sendAnalyticEvent("billing_xioami_consume_error", listOf("result" to responseCode.debugMessage, "orderId" to purchase.orderId))
        // The retry is posted to the main looper 5000 ms later and goes back through
        // consumePurchase. A purchase whose consume keeps failing is therefore retried every 5
        // seconds, with an error event sent each time.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed((
        { pay.retryConsume(purchase) }), 5000)
    }
}

internal fun Pay.queryXiaomiPurchases() {
    Log.d("Pay", "obtainXiaomiPurchases()")
    XiaomiBillingHelper.billingClient?.queryPurchasesAsync("inapp") { r, l ->
        onQueryPurchasesResult(
            this,
            r,
            l
        )
    }
}

private fun onQueryPurchasesResult(pay: Pay, responseCode: BillingResult, purchases : List<Purchase>) {
    Log.d("Pay", "obtainXiaomiPurchases ${responseCode.responseCode} $purchases")
    if (responseCode.responseCode == 0) {
        // consumePurchase only starts an asynchronous consume, so completePurchase runs before its
        // result is known. The first SKU of each purchase is passed as the product id.
        purchases.forEach { purchase ->
            pay.consumePurchase(purchase)
            pay.completePurchase(
                purchase.skus.first(),
                Transaction().mapTransaction(purchase)
            )
        }
    } else {
        // A non-zero response sends only this event, and no purchase is consumed or completed.
        sendAnalyticEvent("billing_xiaomi_queryPurchasesAsync_error", responseCode.debugMessage)
    }
}
