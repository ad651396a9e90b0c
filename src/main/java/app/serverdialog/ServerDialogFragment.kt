/*
 * Dialog that shows a server-selection web page and reports the chosen server mode. onCreateView
 * inflates the layout and builds the view binding by hand, failing fast if a required child is
 * missing. onViewCreated then attaches the fragment to the web view and, when a game session key
 * exists, loads the server page and hooks up the selection callback. When a server is picked, the
 * mode is passed to serverListener and the dialog dismisses itself. The binding lives only between
 * onCreateView and onDestroyView.
 */
package app.serverdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import app.dialog.BaseDialogFragment
import viewbinding.ServerWebBinding
import com.tortafen.sdk.R
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.ui.server.ServerWebView

class ServerDialogFragment : BaseDialogFragment() {
    /**
     * Must be assigned before a server can be selected; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serverListener: (Int) -> Unit

    private var binding: ServerWebBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_server, container, false)
        // Both the progress bar and the web view are required; report the first one missing
        var missingId = R.id.pb
        if (ViewBindings.findChildViewById<ProgressBar>(view, missingId) != null) {
            missingId = R.id.wv
            val webView = ViewBindings.findChildViewById<ServerWebView>(view, missingId)
            if (webView != null) {
                val root = view as RelativeLayout
                binding = ServerWebBinding(root, webView)
                return root
            }
        }
        // missingId is R.id.pb if the progress bar is absent, otherwise R.id.wv, so the message
        // names the first view that could not be found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view hierarchy so the fragment does not keep it after the view is
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the window background transparent so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Safe to force-unwrap here, because onCreateView either assigned binding or threw.
        with(binding!!) {
            webView.parent = this@ServerDialogFragment
            val gameSessionKey = PrefSession.gameSessionKey
            // With a null or blank session key, no URL is loaded and no selection handler is
            // installed, so the dialog stays empty.
            if (!gameSessionKey.isNullOrBlank()) {
                webView.loadServerUrl()
                bindServerSelection()
            }
        }
    }

    /**
     * Each selection forwards the mode to serverListener first and only then dismisses the dialog.
     */
    fun bindServerSelection() {
        binding!!.webView.onServerSelected = { serverMode ->
            serverListener(serverMode)
            dismissSafely()
        }
    }
}
