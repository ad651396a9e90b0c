/*
 * Applies Play Billing product details to the packs given at construction, copying each matching
 * product's currency and one-time price, then stores the whole pack list as JSON in
 * PrefGame.payablePacks.
 */
package app.billing

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.google.gson.Gson
import tortafen.octomobsdk.network.response.billing.Pack
import tortafen.octomobsdk.shared.PrefGame

class PacksPriceUpdater(private val packs: List<Pack>) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult) {
        productDetailsResult.productDetailsList?.forEach { details ->
            packs.filter { it.packId == details.productId }.forEach { pack ->
                details.oneTimePurchaseOfferDetails?.let { purchaseDetails ->
                    pack.price?.currency = purchaseDetails.priceCurrencyCode
                    // A non-positive micros value keeps the previous amount, while the currency
                    // has already been replaced.
                    if (purchaseDetails.priceAmountMicros > 0) {
                        // Micros to units: 1990000 becomes 1.99.
                        pack.price?.amount = purchaseDetails.priceAmountMicros.toDouble() / 1000000
                    }
                }
            }
        }

        // The list is saved even when the query failed or returned no list, and in that case the
        // packs are stored unchanged.
        PrefGame.payablePacks = Gson().toJson(packs)
        Log.i("Pay", "packs was updated")
    }
}
