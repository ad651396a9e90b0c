/*
 * WebView client that loads links in the same view and hides the soft keyboard when Enter is
 * released on a key event the page did not handle.
 */
package app.webview

import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import app.api.KeyboardUtils

class DefaultWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        // The URL must not be null; the force-unwrap throws otherwise.
        view.loadUrl(url!!)
        return true
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        // Only the key-up of Enter hides the keyboard; key-down events and every other key are
        // ignored.
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    if (view != null) {
                        view.context?.let {
                            KeyboardUtils.hideKeyboard(it, view)
                        }
                    }
                }

                else -> {
                }
            }
        }
    }
}
