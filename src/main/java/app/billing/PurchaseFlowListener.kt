/*
 * Receives the product details answer for one SKU and, for each product returned, launches the
 * Google Play purchase flow and then reports the offer price to analytics. A non-OK result only
 * logs and clears pay.isProcessTransaction. An empty or null list reports a 404 through
 * pay.onErrorProcess. QueryAndLaunchFlowJob creates this listener with the same sku and
 * transaction id it was given.
 */
package app.billing

import android.util.Log
import app.error.SdkException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import tortafen.octomobsdk.features.billing.Pay

/**
 * Query product details then launch Google Play purchase flow.
 *
 * @param pay The Pay facade reference
 * @param sku Product SKU to purchase
 * @param transactionId Transaction ID for tracking
 */
internal class PurchaseFlowListener(
    private val pay: Pay,
    private val sku: String,
    private val transactionId: Long
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        // Process the result.
        if (billingResult.responseCode != BillingResponseCode.OK) {
            Log.e("Acme.Pay", billingResult.debugMessage)
            // The failure is only logged. Clearing isProcessTransaction is the only state change,
            // and no error callback fires here, unlike the empty-list case below.
            pay.isProcessTransaction = false
            return
        }
        val list = productDetailsResult.productDetailsList
        // isNullOrEmpty treats a null list from the library the same as an empty one.
        if (list.isNullOrEmpty()) {
            pay.onErrorProcess(
                404,
                SdkException("Cannot find any of sku on Google Play")
            )
            return
        }

        // Each product in the list launches its own flow. The logged SKU is the constructor's sku,
        // not the product's own id.
        productDetailsResult.productDetailsList?.forEach { skuDetails ->
            Log.d("Acme.Pay", "Purchasing sku $sku")
            val billingParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails).build()
                    )
                )
                .setObfuscatedAccountId("$sku:$transactionId")
                .setObfuscatedProfileId("$sku:$transactionId")
                .build()
            // With no billing client the launch is skipped silently, but the analytics below still
            // run.
            pay.billingClient?.launchBillingFlow(pay.activity, billingParams)

            // Only one-time products have these offer details, so a product without them sends no
            // analytics.
            skuDetails.oneTimePurchaseOfferDetails?.let {
                DTDCustomEventParameters().apply {
                    add("productId", skuDetails.productId)
                    add("type", BillingClient.ProductType.INAPP)
                    add("count", 1L)
                    // The price is converted from micros to units; 4990000 micros becomes 4.99.
                    add("price", it.priceAmountMicros / 1000000.0)
                    add("currency", it.priceCurrencyCode)
                }.apply {
                    DTDAnalytics.customEvent("inAppPurchase", this)
                }
                // Both events are sent right after the flow is launched, before the purchase
                // outcome is known.
                DTDAnalytics.realCurrencyPayment(transactionId.toString(), it.priceAmountMicros / 1000000.0, skuDetails.productId, it.priceCurrencyCode)
            }
        }
    }
}
