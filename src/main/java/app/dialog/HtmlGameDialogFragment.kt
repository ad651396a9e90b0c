/*
 * Shows the page at PrefGame.htmlGameUrl in a TortaFenWebView inside a dialog fragment.
 * onCreateView inflates the layout and builds the binding. onViewCreated makes the window
 * transparent, wires the web view to this fragment and loads the URL. It then schedules the menu
 * button to appear five seconds later. The binding is set only between onCreateView and
 * onDestroyView, so each binding!! access depends on running inside that window.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import app.ui.showMenuButton
import com.tortafen.sdk.R
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.TortaFenWebView
import tortafen.octomobsdk.shared.PrefGame
import viewbinding.OctoWebPageBinding

class HtmlGameDialogFragment : BaseDialogFragment() {
    /**
     * Null before onCreateView and after onDestroyView; cleared there so the fragment does not
     * keep the destroyed view hierarchy.
     */
    internal var binding: OctoWebPageBinding? = null
    var htmlCallback: TortaFen.TortaFenHTMLCallBack? = null

    override fun getTheme(): Int = R.style.GameDialogTheme
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        BackPressDialog(this, requireContext(), R.style.GameDialogTheme)
        return GameDialog(this, requireActivity(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_html_game, container, false)
        // Fails fast with the resource name if the layout has no R.id.omwv child, instead of
        // failing later on a null web view.
        val webView = ViewBindings.findChildViewById<TortaFenWebView>(view, R.id.omwv)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.omwv)
            )
        val root = view as RelativeLayout
        binding = OctoWebPageBinding(root, webView)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The parent is set before reInit (which installs its own client), the clients after it
        // and before loadUrl, so the first page load already reports to them.
        binding!!.webView.parent = this
        binding!!.webView.reInit()
        binding!!.webView.webViewClient = HtmlWebViewClient(this)
        binding!!.webView.webChromeClient = HtmlWebChromeClient(this)
        // Throws if no game URL has been stored before the dialog is shown.
        val gameUrl = PrefGame.htmlGameUrl!!
        binding!!.webView.loadUrl(gameUrl)
        scheduleAdjust()
    }

    companion object {
        @JvmStatic
        fun adjustLayout(fragment: HtmlGameDialogFragment) {
            // By the time the delayed call runs the view may already be destroyed; fragment.view
            // is then null, the safe cast yields null and nothing is shown.
            val container = fragment.view as? ViewGroup
            if (container != null) {
                container.showMenuButton()
            }
        }
    }

    /**
     * Posts adjustLayout to the calling thread's looper 5000 ms later; the post is not tied to the
     * view lifecycle, hence the null check in adjustLayout.
     */
    fun scheduleAdjust() {
        Handler().postDelayed({
            adjustLayout(this)
        }, 5_000)
    }
}
