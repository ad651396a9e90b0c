package app.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import tortafen.octomobsdk.features.billing.Pay

/**
 * Background job to query product details for the first product of a purchase.
 *
 * @param purchase Google Play Purchase object with product list
 * @param pay The Pay facade for accessing billing client
 */
internal class QueryProductDetailsJob(
    private val purchase: Purchase?,
    private val pay: Pay
) {
    /**
     * Query details for the first product in the purchase.
     */
    fun execute() {
        // Stops when the purchase has no product list
        val sku = purchase?.products?.first() ?: return

        val queryDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType("inapp")
                        .build()
                )
            )

        pay.billingClient?.queryProductDetailsAsync(queryDetailsParams.build(), EmptyProductDetailsListener)
    }
}
