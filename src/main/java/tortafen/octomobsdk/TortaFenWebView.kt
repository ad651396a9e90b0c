package tortafen.octomobsdk

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import webview.wrapWithConfiguration

internal class TortaFenWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : WebView(context.wrapWithConfiguration(), attrs, defStyle) {

    val TAG = "TortaFenWebView"
    /**
     * Property initializers run before init, so the first interface always receives null. reInit()
     * passes whatever parent holds at that time.
     */
    var parent: Any? = null

    init {
        initWebView()
    }

    private fun initWebView(){

        // Page scripts reach this object as JSInterface.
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
            // Pages are always fetched from the network, never from the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        isFocusable = true
        isFocusableInTouchMode = true
        this.webViewClient = OctoWebViewClient()

        if(TortaFen.getInstance().isDebugMode){
            // This setting is static and affects every WebView in the process.
            setWebContentsDebuggingEnabled(true)
        }
    }

    fun reInit(){
        initWebView()
    }
}
