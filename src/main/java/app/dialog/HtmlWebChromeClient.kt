package app.dialog

import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Chrome client of the HTML game's web view; reports the loading progress to the host's HTML
 * callback (see [HtmlWebViewClient] for the owner).
 */
class HtmlWebChromeClient(private val owner: Any) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        htmlCallbackOf(owner)?.onProgressChanged(newProgress)
    }
}
