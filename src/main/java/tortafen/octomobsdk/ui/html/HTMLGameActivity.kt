/*
 * Runs an HTML game full screen in a TortaFenWebView that loads PrefGame.htmlGameUrl, and keeps
 * the system bars hidden. It does this with runnables posted to one Handler. onPostCreate,
 * onResume and each touch-down reschedule hideBarsRunnable, which hides the action bar, cancels
 * any pending show, and then queues the immersive flags. Back press opens a confirmation dialog,
 * and confirming ends the whole process.
 */
package tortafen.octomobsdk.ui.html

import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBindings
import app.dialog.InformDialog
import app.dialog.HtmlWebChromeClient
import app.dialog.HtmlWebViewClient
import kotlin.system.exitProcess
import tortafen.octomobsdk.TortaFenWebView
import tortafen.octomobsdk.shared.PrefGame
import app.ui.localize
import viewbinding.OctoWebBinding

class HTMLGameActivity : AppCompatActivity() {
    private lateinit var binding: OctoWebBinding
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so every
     * posted runnable runs there.
     */
    private val handler = Handler()
    private val immersiveRunnable = Runnable { setImmersive(this) }

    private fun setImmersive(activity: HTMLGameActivity) {
        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION lay content out as if the bars were absent.
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again by
        // themselves.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private val hideBarsRunnable = Runnable { hideActionBar(this) }
    private val showBarsRunnable = Runnable { showActionBar(this) }

    private fun hideActionBar(activity: HTMLGameActivity) {
        activity.supportActionBar?.hide()
        // Cancelling a pending show keeps it from reopening the action bar after it has just been
        // hidden.
        activity.handler.removeCallbacks(activity.showBarsRunnable)
        // The flags land 300 ms after the hide, so after onResume's 100 ms post the screen is
        // immersive about 400 ms in.
        activity.handler.postDelayed(activity.immersiveRunnable, 300)
    }

    private fun showActionBar(activity: HTMLGameActivity) {
        activity.supportActionBar?.show()
    }

    override fun onBackPressed() {
        try {
            val dialog = InformDialog.createConfirmDialog(
                "Quit game".localize(),
                "Are you sure you want to quit the game?".localize(),
            )
            // dismissDialog is empty, so cancelling runs no code of this activity.
            dialog.onCancel = ::dismissDialog
            dialog.onConfirm = ::exitApp

            // commitAllowingStateLoss still adds the dialog after the state has been saved, where
            // commit would throw.
            supportFragmentManager.beginTransaction().apply {
                add(dialog, "Inform")
                commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            // If showing the dialog throws IllegalStateException, normal back handling runs
            // instead.
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(com.tortafen.sdk.R.layout.activity_html, null, false)
        val webViewId = com.tortafen.sdk.R.id.omwv
        val webView = ViewBindings.findChildViewById<TortaFenWebView>(view, webViewId)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(webViewId))
        // The layout's root must be a RelativeLayout or this cast throws ClassCastException.
        val root = view as RelativeLayout
        binding = OctoWebBinding(root, webView)
        setContentView(root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.webView.webViewClient = HtmlWebViewClient(this)
        binding.webView.webChromeClient = HtmlWebChromeClient(this)
        binding.webView.parent = this
        binding.webView.reInit()
        binding.webView.setOnTouchListener { v, event -> handleTouch(this, v, event) }
        // With no stored URL nothing is loaded and the WebView stays blank.
        PrefGame.htmlGameUrl?.let {
            binding.webView.loadUrl(it)
        }

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Schedule the initial hide.
        handler.removeCallbacks(hideBarsRunnable)
        handler.postDelayed(hideBarsRunnable, 100)
    }

    override fun onResume() {
        super.onResume()
        // Hide the status bars.
        handler.removeCallbacks(hideBarsRunnable)
        handler.postDelayed(hideBarsRunnable, 100)
    }

    private fun handleTouch(activity: HTMLGameActivity, v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                v.performClick()
            }

            MotionEvent.ACTION_DOWN -> {
                // Delayed removal of status and navigation bar

                activity.handler.removeCallbacks(activity.hideBarsRunnable)
                // Each press moves the hide to 1000 ms after the latest touch-down. For example,
                // touches at 0 and 600 ms hide the bars at 1600 ms.
                activity.handler.postDelayed(activity.hideBarsRunnable, 1000)

            }
        }
        // Returning false leaves the event unconsumed, so the WebView still gets the touch.
        return false
    }

    private fun exitApp() {
        // exitProcess ends the entire process, not just this activity.
        exitProcess(0)
    }

    private fun dismissDialog() {
    }


}
