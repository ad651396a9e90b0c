package inbox

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.tortafen.inbox.ws.InboxSocket
import tortafen.octomobsdk.shared.PrefInbox
import tortafen.octomobsdk.shared.PrefSession

/**
 * Keeps the inbox of the signed-in user: the inbox page that the actions menu opens
 * (PrefInbox.inboxURL) and the unread count that the menu and the floating button show
 * (PrefInbox.inboxUnreadCount), which the inbox socket keeps up to date.
 */
class InboxController {

    private var activity: FragmentActivity? = null

    /**
     * The socket of the last connect; null until then.
     */
    var socket: InboxSocket? = null
        private set

    fun setActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * Connects to the inbox URL from the keys answer (PrefSession.inboxURI) with the token from the
     * auth answer (PrefSession.inboxToken), replacing an earlier socket. The inbox page is the
     * same address over http(s) (wss://host/inbox gives https://host/inbox). Without the URL or the
     * token the inbox is off: its page is cleared, so the menu hides the inbox entry.
     */
    fun connect() {
        val url = PrefSession.inboxURI
        val token = PrefSession.inboxToken
        if (url.isNullOrBlank() || token.isNullOrBlank()) {
            Log.d("TortaFen.Inbox", "Inbox is not configured")
            PrefInbox.inboxURL = null
            return
        }
        PrefInbox.inboxURL = url.replaceFirst(WS_SCHEME, "http")

        socket?.close()
        socket = InboxSocket(url, token) { unread ->
            onMainThread { PrefInbox.inboxUnreadCount = unread }
        }.apply { connect() }
    }

    // Socket callbacks arrive on OkHttp's thread; the prefs feed LiveData observers, so the write
    // is moved to the UI thread of the registered activity (the main looper before registration).
    private fun onMainThread(block: () -> Unit) {
        activity?.runOnUiThread(block) ?: Handler(Looper.getMainLooper()).post(block)
    }

    private companion object {
        val WS_SCHEME = Regex("^ws(?=s?:)", RegexOption.IGNORE_CASE)
    }
}
