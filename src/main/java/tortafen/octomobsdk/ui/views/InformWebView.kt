/*
 * A WebView that sets itself up at construction. It exposes a JavaScriptInterface bridge named
 * JSInterface, enables JavaScript and DOM storage, and disables zoom and caching. It also allows
 * multiple windows, blocks mixed content, installs default clients and the SDK user agent, and
 * turns on content debugging in debug mode.
 */
package tortafen.octomobsdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import app.api.ViewUtils
import tortafen.octomobsdk.JavaScriptInterface
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.isDebugMode
import app.webview.ContextUtils
import android.webkit.WebChromeClient
import app.webview.DefaultWebViewClient

open class InformWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
) : WebView(ContextUtils.wrapWithConfiguration(context), attrs, defStyle) {

    init {
        setupWebView()
    }

    var parent: Any? = null

    /**
     * This is public, so it can run again. A second call registers a new bridge built from the
     * current parent under the same name, replacing the earlier one.
     */
    fun setupWebView() {
        // Page scripts reach the bridge's exposed methods as window.JSInterface after the next
        // page load.
        addJavascriptInterface(JavaScriptInterface(parent), "JSInterface")

        // This forgets choices stored earlier to proceed past SSL certificate errors.
        clearSslPreferences()
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = false
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        // An HTTPS page may not load HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Audio and video may start playing without a user tap.
        settings.mediaPlaybackRequiresUserGesture = false
        // Every load bypasses the cache and goes to the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        isFocusable = true
        isFocusableInTouchMode = true

        webViewClient = DefaultWebViewClient()
        settings.setSupportMultipleWindows(true)
        webChromeClient = WebChromeClient()
        ViewUtils.appendSdkUserAgent(this)

        // setWebContentsDebuggingEnabled is static, so it affects every WebView in the process,
        // not only this one.
        if (TortaFen.instance.isDebugMode) setWebContentsDebuggingEnabled(true)
    }
}
