/*
 * Base WebView for SDK pages. It applies one fixed configuration from its init block: a JavaScript
 * bridge, DOM storage, no zoom, multi-window support, a tagged user agent and, in debug mode,
 * remote debugging. Every link navigation is routed through DebouncingWebViewClient to the
 * abstract onUrlRequested, so subclasses decide what happens on each navigation.
 */
package app.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import app.api.ViewUtils
import tortafen.octomobsdk.JavaScriptInterface
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.isDebugMode

abstract class BaseSdkWebView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    WebView(ContextUtils.wrapWithConfiguration(context), attributeSet, defStyleAttr) {

    open val TAG = "SdkWebView"

    init {
        // configure runs during base construction, so a subclass override executes before the
        // subclass's own property initializers.
        configure()
    }

    open fun configure() {
        // Page scripts reach the bridge under the name JSInterface.
        addJavascriptInterface(JavaScriptInterface(parent), "JSInterface")

        clearSslPreferences()

        settings.apply {
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false

            // Together with the next line, this lets scripts open new windows without a user
            // gesture.
            setSupportMultipleWindows(true) // allow multiple windows
            javaScriptCanOpenWindowsAutomatically = true

            javaScriptEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            mediaPlaybackRequiresUserGesture = false
        }

        isFocusable = true
        isFocusableInTouchMode = true

        webChromeClient = WebChromeClient()
        // Link navigations go to onUrlRequested instead of loading directly in the view; see
        // DebouncingWebViewClient.
        webViewClient = DebouncingWebViewClient(this)

        ViewUtils.appendSdkUserAgent(this)

        // Remote WebView debugging is turned on only when the SDK instance reports debug mode.
        if (TortaFen.instance.isDebugMode) {
            setWebContentsDebuggingEnabled(true)
        }
    }

    final override fun onCheckIsTextEditor(): Boolean {
        // Needs to be overridden so soft keyboard can shown
        return true
    }

    /**
     * Called with each navigation URL the client intercepts; the URL may be null from the legacy
     * overload.
     */
    abstract fun onUrlRequested(url: String?)

    open var parent: Any? = null
}
