/*
 * Handles a successful billing session response for PaymentDialog: it hides the progress bar,
 * records the session ID and shows the payment window. It then attaches SKU selection.
 */
package app.payment

import android.view.View
import tortafen.octomobsdk.network.response.billing.BillingSessionResponse
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType
import app.ui.DialogHelper

/** Обрабатывает успешное создание сессии: скрывает загрузку, конфигурирует WebView и открывает URL биллинга. */
internal class PaymentSessionHandler(private val dialog: PaymentDialog) {

    fun handle(response: BillingSessionResponse) {
        val binding = dialog.binding!!
        binding.progressBar.visibility = View.GONE
        // This must happen before bindSkuSelection, which returns early while sessionId is null.
        dialog.sessionId = response.id
        binding.webView.parent = dialog

        // STANDALONE builds open the payment URL in a custom tab and dismiss the dialog, while
        // every other publish type loads the URL in the embedded web view.
        when (PrefGame.publishType) {
            PublishType.STANDALONE -> {
                dialog.context?.let { ctx ->
                    DialogHelper.openCustomTab(ctx, PaymentDialog.buildPaymentUrl(response.id!!))
                }
                dialog.dismissSafely()
            }

            else -> {
                binding.webView.loadUrl(PaymentDialog.buildPaymentUrl(response.id!!))
            }
        }

        dialog.bindSkuSelection()
    }
}
