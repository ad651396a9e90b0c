/*
 * Acts as a product-details listener that opens a Play Billing purchase screen for every returned
 * product, each flow holding just that one product, and passes each launch result to the optional
 * onResult callback.
 */
package app.billing

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import tortafen.octomobsdk.features.billing.Pay

internal class ProductDetailsLauncher(val pay: Pay, val onResult: ((billingResult: BillingResult?) -> Unit)?) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        // A null list ends here without invoking onResult.
        val productDetailsList = productDetailsResult.productDetailsList ?: return
        for (productDetail in productDetailsList) {
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build()
            )
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()

            // This is null when pay has no billingClient, and onResult then receives null.
            val result: BillingResult? = pay.billingClient?.launchBillingFlow(pay.activity, params)
            onResult?.invoke(result)
        }
    }
}
