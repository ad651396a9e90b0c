/*
 * Takes the server's answer to a started transaction and routes the purchase by the publish type
 * stored in PrefGame. Google either goes straight to the Play purchase or first shows a
 * pre-payment web page. Xiaomi, RuStore and Samsung use their own store paths unless native
 * payments are selected. Any other case finishes through pay.completePurchase. The
 * "billing_init_transaction_ok" analytics event is sent on every call, including when the response
 * carries no id.
 */
package app.billing

import app.api.setVisible
import app.payment.PayLoadFragment
import app.payment.PaymentDialog
import app.ui.DialogHelper
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.network.request.billing.BillingTransactionResponse
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType

/**
 * Handles the API response of an initialized billing transaction.
 *
 * @param callback Optional PayLoadFragment for dismissing UI
 * @param sku Product SKU being purchased
 * @param packId Selected pack ID
 * @param type Purchase type
 * @param sessionId Billing session ID for analytics
 * @param pay Pay facade for launching purchase flows
 * @param holder Optional PaymentDialog for progress UI hiding
 */
internal class TransactionInitHandler(
    private val callback: PayLoadFragment?,
    private val sku: String,
    private val packId: Int,
    private val type: String,
    private val sessionId: String,
    private val pay: Pay,
    private val holder: PaymentDialog?
) {
    fun handle(response: BillingTransactionResponse) {
        val resp = response
        // The loading fragment is dismissed before the id is checked, so it closes even when the
        // response has no id.
        callback?.dismissSafely()
        // A null id skips all routing and leaves the progress bar visible, but the analytics event
        // below is still sent.
        resp.id?.let { newTransactionId ->
            val transactionIdLong = newTransactionId.toLong()

            if (PrefGame.publishType == PublishType.GOOGLE) {
                // Entries are stored as "<lang>...|<url>"
                val url = PrefSupport.preOrderPopupUrls.firstOrNull { lang ->
                    lang.startsWith(PrefGame.currentLang, true)
                }?.split("|")?.last()

                // This branch is taken when no stored entry begins with the current language or
                // its URL part is blank. With currentLang "en", an entry "EN-us|x" matches through
                // the case-insensitive prefix check and yields "x".
                if (url.isNullOrBlank()) {
                    pay.launchInAppPurchase(sku, transactionIdLong)
                } else {
                    val id = PrefUser.internalClientId
                    val bundle = PrefGame.gameBundle
                    val locale = PrefGame.currentLang
                    val token = PrefSession.authToken

                    // Values are inserted into the query string as they are, without encoding.
                    val currentUrl = "$url?orderId=$transactionIdLong&user_id=$id&bundle=$bundle&locale=$locale&auth=$token&auth=$token&platform=${PrefGame.publishType.name}&sdk_v=1.7.45"
                    val currentCurrency = NumberFormat.getCurrencyInstance(Locale.getDefault())
                    // The currency comes from the device's default locale, for example USD for
                    // en_US. A null code would appear in the URL as the text "null".
                    val currencyStr = currentCurrency.currency?. currencyCode
                    val finalUrl = "$currentUrl&currency=$currencyStr"

                    // The proceed callback's Boolean is passed on but ignored, so continuing
                    // always ends in launchInAppPurchase.
                    DialogHelper.showPrePayDialog(
                        activity = pay.activity,
                        url = finalUrl,
                        fullscreen = PrefSupport.isFuckGpFullScreen,
                        proceed = { completeWithFallback(pay, sku, transactionIdLong, type, it) }
                    )
                }
            } else if (PrefGame.publishType == PublishType.XIAOMI && !PrefUser.useNativePayments) {
                // The transaction id is stored on pay before the store query starts and is also
                // passed on as a string.
                pay.currentTransactionId = transactionIdLong
                pay.querySkuDetails(sku, transactionIdLong.toString())
            } else if (PrefGame.publishType == PublishType.RUSTORE && !PrefUser.useNativePayments) {
                pay.currentTransactionId = transactionIdLong
                // Each call creates a new scope on the Default dispatcher that is not tied to any
                // lifecycle, so the RuStore task runs off the main thread.
                val scope = CoroutineScope(Dispatchers.Default)
                scope.launch {
                    RuStorePurchaseTask(sku, pay, transactionIdLong.toString()).execute()
                }
            } else if (PrefGame.publishType == PublishType.SAMSUNG && !PrefUser.useNativePayments) {
                pay.currentTransactionId = transactionIdLong
                pay.startPayment(sku, transactionIdLong.toString())
            } else {
                // This branch is reached by every other publish type and by Xiaomi, RuStore or
                // Samsung when native payments are on.
                pay.currentTransactionId = transactionIdLong
                pay.completePurchase(sku, null)
            }
            // A non-null holder must have its binding set, or the !! operator throws.
            holder?.let { it.binding!!.progressBar.setVisible(false) }
        }
        sendAnalyticEvent(
            "billing_init_transaction_ok",
            mapOf(
                "sku" to sku,
                "packId" to packId,
                "type" to type,
                "sessionId" to sessionId,
            )
        )
    }

    private companion object {
        /**
         * Neither type nor isLocalCurrency affects the result; the fallback always launches the
         * Play purchase for the sku and transaction.
         */
        fun completeWithFallback(pay: Pay, sku: String, transactionId: Long, @Suppress("unused") type: String, @Suppress("unused") isLocalCurrency: Boolean) {
            pay.launchInAppPurchase(sku, transactionId)
        }
    }
}
