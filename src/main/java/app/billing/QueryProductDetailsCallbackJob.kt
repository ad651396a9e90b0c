package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import tortafen.octomobsdk.features.billing.Pay

/**
 * Background job to query product details then execute a callback.
 *
 * @param pay The Pay facade for accessing billing client
 * @param builder Pre-configured QueryProductDetailsParams builder with product list
 * @param callback Callback handed to the product details listener
 */
internal class QueryProductDetailsCallbackJob(
    private val pay: Pay,
    private val builder: QueryProductDetailsParams.Builder,
    private val callback: ((BillingResult) -> Unit)?
) {
    fun execute() {
        pay.billingClient?.queryProductDetailsAsync(
            builder.build(),
            ProductDetailsLauncher(pay) { result -> result?.let { callback?.invoke(it) } }
        )
    }
}
