/*
 * Shows a payment dialog whose layout holds a progress bar and a BillingWebView, and asks the
 * backend for a billing session as soon as the view is created. The request body is built from
 * transitData and billingType when the API lambda runs. PaymentSessionHandler receives the
 * response, stores sessionId, opens the payment URL and then calls bindSkuSelection. From then on,
 * each SKU picked in the web view reaches payListener together with that session ID. Analytic
 * events mark the fragment's creation and destruction.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import app.api.ApiCallLauncher
import app.auth.AuthClient
import app.dialog.BaseDialogFragment
import com.tortafen.sdk.R
import app.error.ApiError2
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.network.request.billing.BillingOptions
import tortafen.octomobsdk.network.request.billing.BillingSessionRequest
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.ui.pay.BillingWebView
import viewbinding.BillingWebBinding

/**
 * Диалог экрана оплаты. WebView грузит сайт, который рисует UI биллинга; выбор SKU он возвращает
 * колбэком через [BillingWebView]. [PaymentDialog] создаёт биллинг-сессию на бэке, дёргает [payListener]
 * и собирает URL окна оплаты.
 */
class PaymentDialog : BaseDialogFragment() {

    /**
     * Set only between onCreateView and onDestroyView, so the non-null assertions below assume a
     * live view.
     */
    var binding: BillingWebBinding? = null

    /** Куда пробрасываем выбор из сайта (SKU, число, тип, ID сессии). */
    lateinit var payListener: (String, Int, String, String) -> Unit

    /**
     * Feeds the transit field of BillingOptions and may be null.
     */
    var transitData: BillingTransitData? = null
    /**
     * Sent as the sku option of the session request.
     */
    var billingType: String? = null
    /**
     * Stays null until PaymentSessionHandler copies the ID from the session response.
     */
    var sessionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendAnalyticEvent("shop_open", null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_pay, container, false)
        // id always holds the view currently being looked up, so a failed lookup reports pb when
        // the progress bar is missing and wv when the web view is missing.
        var id = R.id.pb
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, id)
        if (progressBar != null) {
            id = R.id.wv
            val webView = ViewBindings.findChildViewById<BillingWebView>(view, id)
            if (webView != null) {
                // The cast requires the layout's root to be a RelativeLayout.
                val root = view as RelativeLayout
                binding = BillingWebBinding(root, progressBar, webView)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        sendAnalyticEvent("shop_close", null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from referencing views after they are destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Делаем фон окна диалога прозрачным.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loadPaymentSession()
    }

    // --- Логика оплаты ---

    /** Подвязывает колбэк выбора SKU из сайта к [notifyPayment]. */
    fun bindSkuSelection() {
        // Without a session ID the callback is not attached, because notifyPayment passes
        // sessionId on with a non-null assertion.
        if (sessionId == null) return
        binding!!.webView.onSkuSelected = { sku, price, type -> notifyPayment(sku, price, type) }
    }

    private fun notifyPayment(sku: String, price: Int, type: String) {
        // The non-null assertion relies on bindSkuSelection having attached this callback only
        // after sessionId was set.
        payListener(sku, price, type, sessionId!!)
    }

    private fun loadPaymentSession() {
        // PaymentSessionHandler hides the progress bar again when the session is created.
        binding!!.progressBar.visibility = View.VISIBLE

        AuthClient.requestApi("https://core.") { tortaFenApi ->
            val gameId = PrefSession.gameId
            val body = BillingSessionRequest(
                options = BillingOptions(
                    transit = transitData?.getData(),
                    sku = billingType
                )
            )

            // A successful response goes to a new PaymentSessionHandler, and a failure goes to
            // onSessionError.
            ApiCallLauncher.launchSafeWithErrorHandler(
                deferred = tortaFenApi.createBillingSession(
                    platform = PrefGame.getStoreName(),
                    billingSessionRequest = body,
                    gameId = gameId
                ),
                block = { response -> PaymentSessionHandler(this).handle(response) },
                errorBack = ::onSessionError
            )
        }
    }

    private fun onSessionError(@Suppress("UNUSED_PARAMETER") error: ApiError2) {
        // Ошибка создания сессии игнорируется.
    }

    companion object {
        /** Собирает URL окна оплаты на домене ядра SDK. */
        fun buildPaymentUrl(sessionId: String): String =
            "https://core." + TortaFen.instance.baseUrl + "/payment-sessions/$sessionId/window"
    }
}
