/*
 * Tests tracking events sent from the game, with standard output captured. It checks that a
 * level-up reaches each analytics library and the backend, that events sent before any tracker key
 * is stored are held and released once, and that the backend gets a level only when it parses and
 * a nickname only when a user is signed in. Boot signs in a guest on its own; the signedIn helper
 * waits for that GUID and discards what boot printed.
 */
package tortafen.octomobsdk.events

import host.GameHost
import host.Printed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import publisher.backend.PublisherBackend
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

@RunWith(RobolectricTestRunner::class)
class EventsHelperTest {
    private lateinit var printed: Printed

    @Before
    fun start() {
        printed = Printed.start()
    }

    @After
    fun end() {
        printed.stop()
    }

    /** Boots and waits for the guest sign-in the start makes on its own. */
    private fun signedIn(): GameHost {
        val host = GameHost.boot()
        for (i in 0 until 40) {
            if (PrefSession.gameUserGUID > 0) break
            host.settle(250)
        }
        // An extra half second lets the sign-in's follow-up requests print before the output is
        // dropped.
        host.settle(500)
        printed.take()
        return host
    }

    @Test
    fun gameLevelUpReachesEachTrackerAndTheBackend() {
        val host = signedIn()
        // host.call passes the game's channel event on with its string argument.
        host.call("channelTrackEvent", "game.levelUp", "7")
        host.settle(1500)
        val out = printed.take()
        assertTrue(out, out.contains("AppsFlyer event game.levelUp {game.levelUp=7}"))
        // MyTracker gets the value under the key param instead of the event name.
        assertTrue(out, out.contains("MyTracker event game.levelUp {param=7}"))
        assertTrue(out, out.contains("AppMetrica event game.levelUp {game.levelUp=7}"))
        assertTrue(out, out.contains("DTDAnalytics event game.levelUp {game.levelUp=7}"))
        // The level is also parsed to a number for DTDAnalytics' level-up call.
        assertTrue(out, out.contains("DTDAnalytics levelUp 7"))
        assertTrue(PublisherBackend.received().toString(),
            PublisherBackend.received().contains("level ${PrefSession.gameUserGUID} 7 ${PrefSession.gameServerId}"))
    }
    @Test
    fun eventsWaitUntilATrackerKeyIsStoredAndAreReleasedOnce() {
        signedIn()
        val appsflyer = PrefUser.appsflyerToken
        // With all three keys cleared, events are held and not printed.
        PrefUser.amplitudeKey = null
        PrefUser.appsflyerToken = null
        PrefUser.myTrackerToken = null
        TortaFen.instance.analytic!!.pubEvent("early", "e1")
        assertFalse(printed.take().contains("early"))

        PrefUser.appsflyerToken = appsflyer
        // Restoring one key and initializing again releases the held event.
        TortaFen.instance._analytic.initAnalytics()
        val out = printed.take()
        // The held event goes to AppsFlyer exactly once.
        assertEquals(out, 1, Regex("AppsFlyer event early \\{early=e1\\}").findAll(out).count())
        // A second release finds nothing left to send.
        releaseStoredAnalyticData()
        assertFalse(printed.take().contains("early"))
    }

    @Test
    fun theBackendHearsOnlyAValidLevelAndTheNicknameOfASignedInUser() {
        val host = signedIn()
        host.call("channelTrackEvent", "game.levelUp", "x")
        host.call("channelTrackEvent", "game.entrance", "Hero")
        host.settle(1500)
        var out = printed.take()
        // "x" does not parse, so the level becomes -1 and no level request is sent.
        assertTrue(out, out.contains("DTDAnalytics levelUp -1"))
        assertFalse(out, out.contains("/level ->"))
        // The nickname is sent for the signed-in GUID and also stored.
        assertTrue(out, out.contains("/game-users/${PrefSession.gameUserGUID}/nickname -> 200"))
        assertEquals("Hero", PrefUser.userNikName)

        // A GUID of 0 is how the test sets up having no signed-in user.
        PrefSession.gameUserGUID = 0
        host.call("channelTrackEvent", "game.levelUp", "8")
        host.call("channelTrackEvent", "game.entrance", "Nobody")
        host.settle(1500)
        out = printed.take()
        // Trackers still get the event without a user.
        assertTrue(out, out.contains("AppsFlyer event game.levelUp {game.levelUp=8}"))
        assertFalse(out, out.contains("/level ->"))
        assertFalse(out, out.contains("/nickname ->"))
        // The stored nickname keeps its earlier value because the send was skipped.
        assertEquals("Hero", PrefUser.userNikName)
    }
}
