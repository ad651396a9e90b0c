package tortafen.octomobsdk.features.server

import android.os.Looper
import android.webkit.WebView
import java.time.Duration
import app.serverdialog.ServerDialogFragment
import androidx.fragment.app.FragmentActivity
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tortafen.octomobsdk.shared.PrefSession

@RunWith(RobolectricTestRunner::class)
class ServerTest {
    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg == text }

    /** The game is up and the guest signed in (the sign-in waits on the 5 s timers). */
    private fun signedIn(): GameHost = GameHost.boot().apply {
        // Advances the main looper's clock 6 s so the 5 s timers fire, then polls up to 40 × 500
        // ms for a session key; one more settle lets pending work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        for (i in 1..40) if (PrefSession.gameSessionKey.isNullOrBlank()) settle(500)
        settle(500)
    }

    @Test
    fun changeServerSwitchesByExternalIdSavesTheGameDataAndReportsIt() {
        val host = signedIn()
        val key = PrefSession.gameSessionKey
        host.call("changeServer", "s2")
        host.settle(2000)
        assertEquals("s2", PrefSession.gameServerExternalId)
        assertEquals(2L, PrefSession.gameServerId)
        assertTrue(key != PrefSession.gameSessionKey)
        assertTrue(logged("Server changed to: s2"))
    }

    @Test
    fun aBlankIdOpensThePickerWhoseLinkSwitchesByIdAndAnUnknownIdIsAnError() {
        val host = signedIn()
        val fm = (host.game as FragmentActivity).supportFragmentManager
        host.call("changeServer", "")
        host.settle(500)
        val picker = fm.findFragmentByTag("Server") as ServerDialogFragment
        val web = GameHost.first(picker.dialog!!.window!!.decorView, WebView::class.java)
        assertEquals("https://core.publisher.example/api/v2/game-servers/window?session_key=" + PrefSession.gameSessionKey,
            shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "server://3")
        host.settle(2000)
        assertEquals("s3", PrefSession.gameServerExternalId)
        assertTrue(logged("Server changed to: s3"))
        // The picker is dismissed after a successful switch.
        assertNull(fm.findFragmentByTag("Server"))

        host.call("changeServer", "s9")
        host.settle(2000)
        // An unknown id keeps s3, logs the backend's message and leaves an error dialog open.
        assertTrue(logged("Server change error: Fill all required fields, please."))
        assertEquals("s3", PrefSession.gameServerExternalId)
        assertNotNull(host.dialog())
    }
}
