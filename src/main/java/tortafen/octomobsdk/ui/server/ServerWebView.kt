package tortafen.octomobsdk.ui.server

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefSession
import app.webview.BaseSdkWebView
import app.webview.ContextUtils

class ServerWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
) : BaseSdkWebView(ContextUtils.wrapWithConfiguration(context), attrs, defStyle) {
    override val TAG: String = "ServerWebView"

    lateinit var onServerSelected: (serverId: Int) -> Unit

    init {
        super.configure()
    }

    private fun getServerUrl(): String {
        // The host is baseUrl with a core. prefix, and the stored game session key goes in the
        // session_key query parameter.
        return "https://core.${TortaFen.instance.baseUrl}/api/v2/game-servers/window?" + "session_key=${PrefSession.gameSessionKey}"
    }

    override fun onUrlRequested(url: String?) {
        url?.let {

            if (it.startsWith("server://")) {
                val uri = Uri.parse(it)
                val serverId = uri.host?.toIntOrNull() ?: 0

                onServerSelected(serverId)
            }
        }
    }

    /**
     * The page is only loaded when this is called.
     */
    fun loadServerUrl() {
        loadUrl(getServerUrl())
    }

    override var parent: Any?
        get() = super.parent
        set(value) {
            super.parent = value
            // Setting parent runs configure again so it sees the new value.
            configure()
        }
}
