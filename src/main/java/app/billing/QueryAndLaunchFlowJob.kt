package app.billing

import com.android.billingclient.api.QueryProductDetailsParams
import tortafen.octomobsdk.features.billing.Pay

/**
 * Background job to query product details and launch the purchase flow.
 *
 * @param pay The Pay facade for accessing billing client and state
 * @param builder Pre-configured QueryProductDetailsParams builder with product list
 * @param sku Product SKU to purchase
 * @param transactionId Transaction ID for tracking
 */
internal class QueryAndLaunchFlowJob(
    private val pay: Pay,
    private val builder: QueryProductDetailsParams.Builder,
    private val sku: String,
    private val transactionId: Long
) {
    fun execute() {
        pay.billingClient?.queryProductDetailsAsync(
            builder.build(), PurchaseFlowListener(pay, sku, transactionId)
        )
    }
}
