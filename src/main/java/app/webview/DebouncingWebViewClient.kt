/*
 * Routes WebView link navigations to BaseSdkWebView.onUrlRequested and always cancels the
 * WebView's own load. The request-based overload drops a repeat of the same URL within one second.
 */
package app.webview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.Date

class DebouncingWebViewClient(private val webView: BaseSdkWebView) : WebViewClient() {
    /**
     * Holds only the last forwarded URL and its time, because each forward replaces the whole map.
     */
    private var lastLoadTimes = emptyMap<Any, Any>()

    /**
     * The legacy String overload forwards every URL with no debouncing.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        webView.onUrlRequested(url)
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Example: if a URL was forwarded at t=5000 ms, the same URL is dropped at t=5600 and
        // forwarded again at t=6100. Dropped requests do not refresh the stored time.
        if (!request?.url?.toString().isNullOrBlank() &&
            lastLoadTimes.containsKey(request!!.url ?: "-") &&
            Date().time - (lastLoadTimes[request.url ?: "-"]!! as Long) < 1000L
        ) {
            // Debouncing
        } else {
            webView.onUrlRequested(request?.url.toString())
            request?.url?.let {
                lastLoadTimes = mapOf(it to Date().time)
            }
        }

        // Returning true keeps the WebView from loading the URL itself.
        return true
    }
}
