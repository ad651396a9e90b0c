/*
 * Handles RuStore purchases found outside the purchase screen, and the RuStore install prompt.
 * queryPurchases fetches the user's purchases and confirms each one whose status is PAID. On
 * confirmation it builds a Transaction and hands it to pay.completePurchase. Failed lookups go to
 * the TortaFen pay-error callback, while failed confirmations go only to analytics.
 * showInstallDialog adds a confirm dialog, at most one at a time, that opens the RuStore site.
 */
package app.billing

import android.util.Log
import app.dialog.InformDialog
import app.ui.DialogHelper
import app.ui.localize
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import ru.rustore.sdk.pay.PurchaseInteractor
import ru.rustore.sdk.pay.RuStorePayClient
import ru.rustore.sdk.pay.model.ProductPurchase
import ru.rustore.sdk.pay.model.Purchase
import ru.rustore.sdk.pay.model.SubscriptionPurchase

internal object RuStoreHelper {
    fun queryPurchases(pay: Pay) {
        try {
            // Any exception thrown while setting up the request is caught below and reported the
            // same way as an asynchronous failure.
            val purchaseInteractor = RuStorePayClient.instance.getPurchaseInteractor()
            purchaseInteractor.getPurchases(null, null)
                .addOnSuccessListener { purchases ->
                    onPurchasesFound(purchaseInteractor, pay, purchases)
                }
                .addOnFailureListener(::reportError)
        } catch (error: Exception) {
                error.printStackTrace()
            // The exception's hashCode serves as the error code.
            TortaFen.getInstance().tortaFenCallBack?.onPayError(error.hashCode(), error)
        }
    }

    private fun onPurchasesFound(purchaseInteractor: PurchaseInteractor, pay: Pay, purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            Log.i("Pay", "RuStore purchase found: $purchase")
            sendAnalyticEvent("rustore_purchase_found", purchase.toString())
            // only paid purchases are confirmed and completed
            if (purchase.status.toString().equals("PAID", ignoreCase = true)) {
                // Two-step confirmation completes a paid purchase, and only its success leads to
                // completePurchase.
                purchaseInteractor.confirmTwoStepPurchase(
                    purchaseId = purchase.purchaseId,
                    developerPayload = purchase.developerPayload
                )
                    .addOnSuccessListener { onConsumeSucceeded(purchase, pay, it) }
                    .addOnFailureListener { onConsumeFailed(purchase, it) }
            }
        }
    }

    private fun onConsumeSucceeded(purchase: Purchase, pay: Pay, result: Unit) {
        sendAnalyticEvent(
            "rustore_consume_succeed",
            mapOf("purchaseId" to purchase.purchaseId.toString())
        )
        // Other purchase types give an empty id here but a null productId in the transaction.
        val purchasedProductId = when (purchase) {
            is ProductPurchase -> purchase.productId.toString()
            is SubscriptionPurchase -> purchase.productId.toString()
            else -> ""
        }
        val transaction = Transaction()

        transaction.responseData = purchase.toString()
        transaction.signature = null
        transaction.orderId = purchase.orderId?.toString()
        transaction.productId = when (purchase) {
            is ProductPurchase -> purchase.productId.toString()
            is SubscriptionPurchase -> purchase.productId.toString()
            else -> null
        }
        transaction.purchaseTime = purchase.purchaseTime

        transaction.purchaseState = PurchaseState.PurchasedSuccessfully // only reached for status == PAID
        // If the purchase has no payload, toString on the null value stores the text "null".
        transaction.developerPayload = purchase.developerPayload?.value.toString()
        // The invoice id serves as the purchase token.
        transaction.purchaseToken = purchase.invoiceId.value
        transaction.isAcknowledged = null

        pay.completePurchase(purchasedProductId, transaction)
    }

    private fun onConsumeFailed(purchase: Purchase, t: Throwable) {
        sendAnalyticEvent(
            "rustore_consume_failure",
            mapOf("purchaseId" to purchase.purchaseId.toString(), "error" to t.message.orEmpty())
        )
    }

    private fun reportError(throwable: Throwable) {
        throwable.printStackTrace()
        TortaFen.getInstance().tortaFenCallBack?.onPayError(throwable.hashCode(), throwable)
    }

    fun showInstallDialog(pay: Pay, error: Exception?) {
        // Nothing is added when a fragment tagged RUSTORE already exists, so repeated errors show
        // one dialog; an IllegalStateException from the fragment manager is swallowed and no
        // dialog appears.
        try {
            val transaction = pay.activity.supportFragmentManager.beginTransaction()
            if (pay.activity.supportFragmentManager.findFragmentByTag("RUSTORE") == null) {
                var message = "For the game to work correctly, you should install the Rustore application and log in.".localize() + "\n\n" + "Install".localize() + "?"
                // With an error, its message comes first, followed by a blank line and the prompt.
                message = if (error != null) error.message + "\n\n " + message else message

                val dialog = InformDialog.createConfirmDialog("Warning!".localize(), message)
                dialog.onCancel = {
                    dismissDialog(dialog)
                }
                // Taps do not close the dialog by themselves; both handlers call dismissSafely.
                dialog.autoDismiss = false
                dialog.onConfirm = {
                    openRuStorePage(pay, dialog)
                }
                transaction.add(dialog, "RUSTORE")

                transaction.commitAllowingStateLoss()
                // Running pending transactions right away lets a second call see the RUSTORE tag
                // and skip adding another dialog.
                pay.activity.supportFragmentManager.executePendingTransactions()
            }
        } catch (e: IllegalStateException) {}
    }

    private fun dismissDialog(dialog: InformDialog) {
        dialog.dismissSafely()
    }

    private fun openRuStorePage(pay: Pay, dialog: InformDialog) {
        // The store page opens in a custom tab before the dialog is closed.
        DialogHelper.openCustomTab(pay.activity, "https://www.rustore.ru/")
        dialog.dismissSafely()
    }
}
