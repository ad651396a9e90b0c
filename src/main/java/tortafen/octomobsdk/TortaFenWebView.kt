/*
 * WebView for the SDK with its settings fixed at construction: JavaScript, DOM storage, popup
 * windows and autoplay on, zoom off, no HTTP cache, and a JavaScript bridge named JSInterface.
 * reInit applies the setup again without replacing the view client.
 */
package tortafen.octomobsdk

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import app.webview.ContextUtils
import app.webview.DefaultWebViewClient

internal class TortaFenWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : WebView(ContextUtils.wrapWithConfiguration(context), attrs, defStyle) {

    val TAG = "TortaFenWebView"
    var parent: Any? = null

    init {
        initWebView()
        // Set once here, not in initWebView, so reInit keeps a client set by the owner (the HTML
        // game dialog's client, which reports page loads to the host).
        this.webViewClient = DefaultWebViewClient()
    }

    private fun initWebView(){

        // At construction parent is still null, so the first bridge gets null. reInit registers a
        // new bridge under the same name with the current parent.
        addJavascriptInterface(JavaScriptInterface(parent), "JSInterface")
        clearSslPreferences()
        with(settings) {
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = false
            setSupportZoom(false)
            setBuiltInZoomControls(false)
            displayZoomControls = false
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            mediaPlaybackRequiresUserGesture = false
            // LOAD_NO_CACHE always fetches from the network and ignores cached copies.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        isFocusable = true
        isFocusableInTouchMode = true

        // setWebContentsDebuggingEnabled is static, so in debug mode it applies to every WebView
        // in the app.
        if(TortaFen.getInstance().isDebugMode){
            setWebContentsDebuggingEnabled(true)
        }
    }

    fun reInit(){
        initWebView()
    }
}
