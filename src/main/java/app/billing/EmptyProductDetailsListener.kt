package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult

/**
 * Product details listener for background product queries that only reads the offer details.
 */
object EmptyProductDetailsListener : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        productDetailsResult.productDetailsList?.forEach { details ->
            details.oneTimePurchaseOfferDetails
        }
    }
}
