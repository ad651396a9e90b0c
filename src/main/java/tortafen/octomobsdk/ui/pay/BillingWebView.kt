package tortafen.octomobsdk.ui.pay

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import app.webview.BaseSdkWebView
import app.webview.ContextUtils

class BillingWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
) : BaseSdkWebView(ContextUtils.wrapWithConfiguration(context), attrs, defStyle) {
    override val TAG: String = "BillingWebView"

    lateinit var onSkuSelected: (skuId: String, amount: Int, productType: String) -> Unit

    init {
        super.configure()
    }

    override fun onUrlRequested(url: String?) {
        url?.let {

            if (it.startsWith("buy://")) {
                val uri = Uri.parse(it)
                val skuId = uri.host
                val amount = uri.lastPathSegment?.toInt() ?: 0
                val productType = uri.getQueryParameter("type") ?: "consumable"

                // A missing host or an amount of 0 drops the link with no callback.
                if (skuId != null && amount != 0) {
                    onSkuSelected(skuId, amount, productType)
                }
            }
        }
    }

    override var parent: Any?
        get() = super.parent
        set(value) {
            super.parent = value
            // Setting parent runs configure again so it sees the new value.
            configure()
        }
}
