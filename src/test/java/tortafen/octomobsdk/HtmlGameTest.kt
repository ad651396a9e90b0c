/*
 * Tests the HTML game dialog that appears when the backend's game data carries a page source,
 * which a system property sets before boot and which is cleared after each test. Setup boots the
 * host, idles the main looper and polls until the fragment tagged HTML exists. The getters reach
 * the dialog and its web view through the fragment manager on every access, so after a close or a
 * logout they see the replacement instance. The tests cover the page's progress and finish
 * callbacks, the JavaScript bridge, and how a new dialog replaces the old one.
 */
package tortafen.octomobsdk

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.auth.dialog.AuthDialogFragment
import app.dialog.HtmlGameDialogFragment
import app.serverdialog.ServerDialogFragment
import host.GameHost
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import publisher.backend.PublisherBackend
import tortafen.octomobsdk.shared.PrefSession

@RunWith(RobolectricTestRunner::class)
class HtmlGameTest {
    private val src = "https://publisher.example/htmlgame"
    private lateinit var host: GameHost
    private val fm get() = (host.game as FragmentActivity).supportFragmentManager
    /**
     * Fails when no fragment is tagged HTML, so it is read only after the setup poll has found
     * one.
     */
    private val game get() = fm.findFragmentByTag("HTML") as HtmlGameDialogFragment
    private val web get() = game.binding!!.webView

    @Before
    fun htmlGameSignedIn() {
        // the backend's game data names the HTML game for this test only
        System.setProperty("publisher.backend.src", src)
        host = GameHost.boot()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Waits through up to 40 settles of 500 ms for the dialog to be added.
        for (i in 1..40) if (fm.findFragmentByTag("HTML") == null) host.settle(500)
    }

    @After
    fun defaultGame() {
        // Clearing the property lets later boots use the default game data, which has no source.
        System.clearProperty("publisher.backend.src")
    }

    @Test
    fun gameDataWithSrcShowsTheHtmlGameWhosePageReportsToTheHost() {
        val seen = ArrayList<String>()
        TortaFen.instance.tortaFenHTMLCallBack = object : TortaFen.TortaFenHTMLCallBack {
            override fun onPageFinished(url: String) { seen.add(url) }
            override fun onProgressChanged(newProgress: Int) { seen.add("$newProgress%") }
        }
        assertTrue(game.dialog!!.isShowing)
        assertEquals(src, shadowOf(web).lastLoadedUrl)
        // The shadow runs no page, so the test calls the clients the fragment installed directly.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, src)
        // Both reports reach the host callback, progress first and then finish, in the order they
        // were driven.
        assertEquals(listOf("100%", src), seen)
    }

    @Test
    fun thePagesBridgeCopiesReportsAndOpensTheSdkWindows() {
        // Page scripts call the object registered under the name JSInterface.
        val bridge = shadowOf(web).getJavascriptInterface("JSInterface") as JavaScriptInterface
        bridge.pasteToClipboard("Account", "100001")
        val clipboard = host.game.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("100001", clipboard.primaryClip!!.getItemAt(0).text)

        bridge.onGameLevelUp(7)
        bridge.onGameEntrance("Hero")
        host.settle(2000)
        val guid = PrefSession.gameUserGUID
        // The backend records the level as level, user GUID, level and server id, and the nickname
        // as nickname, user GUID and name.
        assertTrue(PublisherBackend.received().containsAll(listOf("level $guid 7 1", "nickname $guid Hero")))

        bridge.openAuthWindow()
        host.settle(1000)
        assertTrue(fm.findFragmentByTag("Auth") is AuthDialogFragment)
        bridge.showServerChoosePopup()
        host.settle(1000)
        assertTrue(fm.findFragmentByTag("Server") is ServerDialogFragment)

        // The closed instance is kept so the replacement can be told apart from it.
        val shown = game
        bridge.onClosePopup("game")
        host.settle(500)
        assertFalse(shown.isAdded)
        // the next game data (a server change) brings the game back
        host.call("changeServer", "s2")
        for (i in 1..40) if (fm.findFragmentByTag("HTML") == null) host.settle(250)
        // The dialog shown after the server change is a new instance, not the closed one re-added.
        assertTrue(game.isAdded && game !== shown)
        assertEquals("s2", PrefSession.gameServerExternalId)
    }

    @Test
    fun logoutFinishesTheHtmlGameAndTheNextSessionBringsANewOne() {
        val first = game
        val firstWeb = web
        TortaFen.instance._auth.logout()
        // Logout blanks the page at once, before any settling.
        assertEquals("about:blank", shadowOf(firstWeb).lastLoadedUrl)
        host.settle(500)
        assertFalse(first.isAdded)
        for (i in 1..40) if (fm.findFragmentByTag("HTML") == null) host.settle(500)
        assertNotSame(first, game)
        // Exactly one HTML game dialog is attached, so the finished one did not stay beside the
        // new one.
        assertSame(game, fm.fragments.single { it is HtmlGameDialogFragment })
    }
}
