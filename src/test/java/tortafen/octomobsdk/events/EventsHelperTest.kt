package tortafen.octomobsdk.events

import com.mixpanel.android.mpmetrics.MixpanelAPI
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
        GameHost.resetSdk()
    }

    /** Boots and waits for the guest sign-in the start makes on its own. */
    private fun signedIn(): GameHost {
        val host = GameHost.boot()
        for (i in 0 until 40) {
            if (PrefSession.gameUserGUID > 0) break
            host.settle(250)
        }
        host.settle(500)
        printed.take()
        return host
    }

    @Test
    fun gameLevelUpReachesEachTrackerAndTheBackend() {
        val host = signedIn()
        host.call("channelTrackEvent", "game.levelUp", "7")
        host.settle(1500)
        val out = printed.take()
        assertTrue(out, out.contains("AppsFlyer event game.levelUp {game.levelUp=7}"))
        assertTrue(out, out.contains("MyTracker event game.levelUp {param=7}"))
        assertTrue(out, out.contains("AppMetrica event game.levelUp {game.levelUp=7}"))
        assertTrue(out, out.contains("DTDAnalytics event game.levelUp {game.levelUp=7}"))
        assertTrue(out, out.contains("DTDAnalytics levelUp 7"))
        assertTrue(PublisherBackend.received().toString(),
            PublisherBackend.received().contains("level ${PrefSession.gameUserGUID} 7 ${PrefSession.gameServerId}"))
    }
}
