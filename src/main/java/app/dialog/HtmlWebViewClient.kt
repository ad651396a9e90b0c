package app.dialog

import android.webkit.WebView
import android.webkit.WebViewClient
import tortafen.octomobsdk.TortaFen

/**
 * Client of the HTML game's web view; reports each finished page to the host's HTML callback.
 * The owner is the HTML game dialog (its htmlCallback) or the HTML game activity (the callback
 * set on TortaFen).
 */
class HtmlWebViewClient(private val owner: Any) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        htmlCallbackOf(owner)?.onPageFinished(url ?: "")
    }
}

internal fun htmlCallbackOf(owner: Any): TortaFen.TortaFenHTMLCallBack? =
    (owner as? HtmlGameDialogFragment)?.htmlCallback ?: TortaFen.instance.tortaFenHTMLCallBack
