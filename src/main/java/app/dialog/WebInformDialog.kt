/*
 * Shows a web page in a dialog, either full screen with only a web view or windowed with a web
 * view and a Continue button. isFullScreen is stored in the fragment arguments by newInstance. It
 * picks the theme, the dialog style, and which layout and binding onCreateView builds, so only one
 * of binding and fullscreenBinding is set per created view. onViewCreated loads url into the web
 * view and wires the button. The dialog itself is a GuardedBackDialog built with this fragment and
 * the chosen theme.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import app.api.ViewUtils
import app.ui.localize
import com.tortafen.sdk.R
import tortafen.octomobsdk.shared.PrefSupport
import tortafen.octomobsdk.ui.views.InformWebView
import viewbinding.InformButtonBinding
import viewbinding.InformWebBinding

internal class WebInformDialog : BaseDialogFragment() {

    private var binding: InformButtonBinding? = null
    private var fullscreenBinding: InformWebBinding? = null

    /**
     * Full screen uses GameDialogTheme; otherwise this returns the theme set by setStyle in
     * onCreate, which is Theme_Dialog.
     */
    override fun getTheme(): Int {
        if (isFullScreen) {
            return R.style.GameDialogTheme
        }
        return super.getTheme()
    }

    private var title: String by FragmentArgumentDelegate<String>()
    private var url: String by FragmentArgumentDelegate<String>()
    private var isFullScreen: Boolean by FragmentArgumentDelegate<Boolean>()
    private var isBlocked: Boolean by FragmentArgumentDelegate<Boolean>()

    // Listener
    var onContinue: (() -> Unit)? = null

    /** For GuardedBackDialog: the delegated properties above are private. */
    fun isFullScreenMode(): Boolean = isFullScreen

    fun isBackBlocked(): Boolean = isBlocked

    /**
     * Fixed to true, so a Continue tap always dismisses the dialog.
     */
    private val autoDismiss: Boolean = true

    private fun bindListeners() {
        // In full-screen mode binding is null, so no listener is attached and nothing calls
        // onContinue.
        binding?.button?.setOnClickListener {
            onContinue?.invoke()
            if (autoDismiss) {
                dismissSafely()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!isFullScreen) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Dialog)
        }
    }

    /**
     * theme here is getTheme(), so the full-screen theme reaches the dialog window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return GuardedBackDialog(this, requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The full-screen layout has no button, only wvContent; if the web view is missing, the
        // exception names its resource.
        if (isFullScreen) {
            val view = inflater.inflate(R.layout.dialog_wv_inform_fs, container, false)
            val id = R.id.wvContent
            val webView = ViewBindings.findChildViewById<InformWebView>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val root = view as RelativeLayout
            fullscreenBinding = InformWebBinding(root, webView)
            return root
        }

        val view = inflater.inflate(R.layout.dialog_wv_inform, container, false)
        // id tracks the lookup in progress, so the exception names whichever of btContinue or
        // wvContent was not found.
        var id = R.id.btContinue
        val button = ViewBindings.findChildViewById<Button>(view, id)
        if (button != null) {
            id = R.id.wvContent
            val webView = ViewBindings.findChildViewById<InformWebView>(view, id)
            if (webView != null) {
                val root = view as RelativeLayout
                binding = InformButtonBinding(root, button, webView)
                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        fullscreenBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        setupContent()
        bindListeners()
    }

    private fun setupContent() {
        // Takes the web view from whichever binding matches the current mode; every later call is
        // null-safe, so without a binding nothing is loaded.
        val webView: InformWebView? = if (isFullScreen) fullscreenBinding?.webView else binding?.webView

        val button = binding?.button
        if (button != null) {
            // Button visibility follows PrefSupport.showProceedButton each time the view is
            // created; the label is localized separately just below.
            ViewUtils.setVisible(button, PrefSupport.showProceedButton)
        }
        binding?.let { it.button.text = "Continue".localize() }

        Log.wtf(logTag, "URL=$url")

        // The web view gets this fragment as its parent and is set up before loadUrl is called.
        webView?.parent = this
        webView?.setupWebView()

        webView?.loadUrl(
            url
        )
    }



    companion object {
        fun newInstance(
            title: String = "",
            url: String,
            isFullScreen: Boolean = false,
            isBlocked: Boolean = false
        ): WebInformDialog {
            val args = Bundle()
            // All four values go through the delegates after arguments is set; onContinue must be
            // assigned separately on the returned instance.
            val instance = WebInformDialog().apply {
                arguments = args

                this.title = title
                this.url = url
                this.isFullScreen = isFullScreen
                this.isBlocked = isBlocked
            }

            return instance
        }
    }

}
