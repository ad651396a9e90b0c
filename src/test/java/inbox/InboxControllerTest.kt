/*
 * Robolectric tests for the inbox. After the game boots, a socket message sets the stored unread
 * count and the inbox page address, and loading that page through the inbox dialog brings the
 * count back to zero. A second test shows that with no session token, connecting turns the inbox
 * off. Both tests poll the stored preferences between settle calls instead of waiting on
 * callbacks.
 */
package inbox

import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.ui.DialogHelper
import host.GameHost
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.shared.PrefInbox
import tortafen.octomobsdk.shared.PrefSession

@RunWith(RobolectricTestRunner::class)
class InboxControllerTest {
    @Test
    fun theSocketKeepsTheUnreadCountAndOpeningTheInboxPageReadsIt() {
        val host = GameHost.boot()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Polls up to 40 times, settling 250 ms each time, so the count has about 10 s to arrive
        // before the assertion reports it.
        for (i in 1..40) if (PrefInbox.inboxUnreadCount != 1) host.settle(250)
        assertEquals(1, PrefInbox.inboxUnreadCount)
        assertEquals("https://misc.publisher.example:8443/inbox", PrefInbox.inboxURL)

        DialogHelper.showInboxDialog(host.game as FragmentActivity, PrefInbox.inboxURL!!, false)
        host.settle(500)
        val page = shadowOf(GameHost.first(host.top(), WebView::class.java)).lastLoadedUrl
        // The dialog loads the stored address with the session's inbox token added as a query
        // parameter.
        assertEquals(PrefInbox.inboxURL + "?token=" + PrefSession.inboxToken, page)
        // the web view fetches the page, as on a device
        URL(page).openStream().use { it.readBytes() }
        // The drop to zero follows the page fetch above, and the same 40-by-250 ms poll waits for
        // it.
        for (i in 1..40) if (PrefInbox.inboxUnreadCount != 0) host.settle(250)
        assertEquals(0, PrefInbox.inboxUnreadCount)
    }

    @Test
    fun withoutATokenTheInboxIsOff() {
        PrefSession.inboxURI = "wss://misc.publisher.example:8443/inbox"
        PrefSession.inboxToken = null
        PrefInbox.inboxURL = "https://misc.publisher.example:8443/inbox"
        val inbox = InboxController()
        // A socket URI is set but the token is null, so connect clears the stored page address and
        // opens no socket.
        inbox.connect()
        assertNull(PrefInbox.inboxURL)
        assertNull(inbox.socket)
    }
}
