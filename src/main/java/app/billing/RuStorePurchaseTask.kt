/*
 * Buys one RuStore product for a given order. execute looks the product up by id, and on success
 * starts a one-step purchase whose result becomes a Transaction passed to pay.completePurchase.
 * Every failure goes to pay.onErrorProcess. Except for a cancelled purchase or a missing product,
 * each failure also schedules the RuStore install dialog ten seconds later on the main thread.
 */
package app.billing

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.error.SdkException
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import tortafen.octomobsdk.shared.PrefUser
import ru.rustore.sdk.pay.RuStorePayClient
import ru.rustore.sdk.pay.PurchaseInteractor
import ru.rustore.sdk.pay.model.AppUserId
import ru.rustore.sdk.pay.model.DeveloperPayload
import ru.rustore.sdk.pay.model.OrderId
import ru.rustore.sdk.pay.model.PreferredPurchaseType
import ru.rustore.sdk.pay.model.Product
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.ProductPurchaseParams
import ru.rustore.sdk.pay.model.ProductPurchaseResult
import java.util.Date

internal class RuStorePurchaseTask(val  productId: String, val  pay: Pay, val orderId: String) {

    fun execute() {
        try {
            val productInteractor = RuStorePayClient.instance.getProductInteractor()
            val purchaseInteractor = RuStorePayClient.instance.getPurchaseInteractor()

            // The product must be fetched before the purchase starts, and the returned list is
            // only checked for emptiness.
            productInteractor.getProducts(listOf(ProductId(productId)))
                .addOnSuccessListener {
                    startPurchase(productId, pay, orderId, purchaseInteractor, it)
                }
                .addOnFailureListener { handleFailureWithRetry(pay, it) }

        } catch (error: Exception) {
            error.printStackTrace()
            // Errors thrown while setting up the request are reported with the exception's
            // hashCode as the code.
            pay.onErrorProcess(error.hashCode(), error, false)
            val handler = Handler(Looper.getMainLooper())
                // The delayed task is posted to the main looper, so the dialog is built on the UI
                // thread even if execute runs on another thread.
                handler.postDelayed({ showInstallDialogFromError(pay, error) }, 10_000L)
        }
    }

    companion object {

        /**
         * JvmStatic exposes this as a static method to Java callers.
         */
        @JvmStatic
        fun showInstallDialog(pay: Pay, e: Exception?) {
            RuStoreHelper.showInstallDialog(pay, e)
        }

        /**
         * A Throwable that is not an Exception is passed as null, so the dialog shows without an
         * error message.
         */
        private fun showInstallDialogFromError(pay: Pay, e: Throwable) {
            showInstallDialog(pay, e as? Exception)
        }

        private fun showInstallDialogFromThrowable(pay: Pay, e: Throwable) {
            showInstallDialog(pay, e as? Exception)
        }

        private fun handleFailureWithRetry(pay: Pay, error: Throwable) {
            error.printStackTrace()
            pay.onErrorProcess(error.hashCode(), error)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ showInstallDialogFromThrowable(pay, error) }, 10_000L)
        }

        private fun startPurchase(
            productId: String, pay: Pay, orderId: String,
            purchaseInteractor: PurchaseInteractor, products: List<Product>
        ) {
            // Only the first returned product is checked; an empty list reports code 404 and
            // returns without starting a purchase or showing the dialog.
            val product = products.firstOrNull()
            if (product == null) {
                Log.e("Pay", "No product found with id " + productId)
                sendAnalyticEvent("rustore_billing_error_no_sku_found", productId)
                pay.onErrorProcess(
                    404,
                    SdkException("No product found with id " + productId, 0)
                )
                return
            }
            // The order id is sent both as the developer payload and as the order id; appUserId is
            // sent only when PrefUser.internalClientId is not null.
            purchaseInteractor.purchase(
                ProductPurchaseParams(
                    productId = ProductId(productId),
                    developerPayload = DeveloperPayload(orderId),
                    orderId = OrderId(orderId),
                    appUserId = PrefUser.internalClientId?.let { AppUserId(it) }
                ),
                PreferredPurchaseType.ONE_STEP
            )
                .addOnSuccessListener { onPurchaseSucceeded(pay, orderId, it) }
                .addOnFailureListener { onPurchaseFailed(pay, productId, it) }
        }

        private fun onPurchaseSucceeded(pay: Pay, orderId: String, result: ProductPurchaseResult) {
            sendAnalyticEvent(
                "rustore_billing_succeed", mapOf(
                    "purchaseId" to result.purchaseId.toString(),
                    "invoiceId" to result.invoiceId.value
                )
            )

            // The product id is taken from the store result, not from the id this task was created
            // with.
            val productId = result.productId.toString()
            val transaction = Transaction()
            transaction.responseData = result.toString()
            transaction.signature = null
            transaction.orderId = result.orderId?.toString()
            transaction.productId = result.productId.toString()
            // The purchase time is the device time when the success callback runs.
            transaction.purchaseTime = Date()

            transaction.purchaseState = PurchaseState.PurchasedSuccessfully
            // The payload recorded is the caller's orderId rather than a value read back from the
            // result.
            transaction.developerPayload = orderId
            transaction.purchaseToken = result.invoiceId.value
            transaction.isAcknowledged = null

            pay.completePurchase(productId, transaction)
        }

        private fun onPurchaseFailed(pay: Pay, sku: String, error: Throwable) {
            error.printStackTrace()

            // A null message becomes empty and therefore falls into the non-cancel branch.
            val errorMessage = error.message.orEmpty()
            sendAnalyticEvent("rustore_billing_failure", mapOf("error" to errorMessage))
            // a cancelled purchase is reported as a pay error too, without the install dialog
            if (errorMessage.contains("cancel", ignoreCase = true)) {
                pay.onErrorProcess(error.hashCode(), error)
                sendAnalyticEvent("rustore_billing_cancelled", mapOf("sku" to sku))
            } else {
                pay.onErrorProcess(error.hashCode(), error)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({ showInstallDialogFromError(pay, error) }, 10_000L)
            }
        }
    }
}
