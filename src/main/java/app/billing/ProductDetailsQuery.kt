package app.billing

import com.android.billingclient.api.QueryProductDetailsParams
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.network.response.billing.Pack

internal class ProductDetailsQuery(val pay: Pay, val paramsBuilder: QueryProductDetailsParams.Builder, val packs: List<Pack>) {
    /**
     * Sends nothing when billingClient is null. Otherwise the response rewrites the prices of
     * packs.
     */
    fun query() {
        pay.billingClient?.queryProductDetailsAsync(
            paramsBuilder.build(),
            PacksPriceUpdater(packs)
        )
    }
}

/** Runs the query from a coroutine (the pack prices are refreshed after the session). */
internal suspend fun suspendedSkuDetailsParams(query: ProductDetailsQuery) {
    query.query()
}
