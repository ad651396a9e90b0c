/*
 * Tests starting the analytics libraries with the keys fetched at boot, checked through printed
 * output and the libraries' own instances. The keysStored helper waits until the stored keys are
 * no longer empty. Other tests clear keys and call initAnalytics again, set the first-launch and
 * trigger flags to see when the AppsFlyer helper activity starts, and switch the publish type to
 * RuStore to check the install-referrer failure report.
 */
package tortafen.octomobsdk.features.analytics

import android.content.Intent
import com.amplitude.api.Amplitude
import com.mixpanel.android.mpmetrics.MixpanelAPI
import host.GameHost
import host.Printed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.events.setAnalyticUserProperty
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefUser
import tortafen.octomobsdk.shared.PublishType

@RunWith(RobolectricTestRunner::class)
class AnalyticTest {
    private lateinit var printed: Printed

    @Before
    fun start() {
        printed = Printed.start()
    }

    @After
    fun end() {
        printed.stop()
    }

    /** Boots and waits for the keys answer. */
    private fun keysStored(): GameHost {
        val host = GameHost.boot()
        for (i in 0 until 40) {
            // Polls up to 40 times at 250 ms each.
            if (!PrefAnalytics.isKeysEmpty) break
            host.settle(250)
        }
        return host
    }

    @Test
    fun eachTrackerStartsWithItsDecryptedKeyOnceTheKeysArrive() {
        val host = keysStored()
        val out = printed.take()
        assertTrue(out, out.contains("AppsFlyer start key=appsflyer-token host=appsflyer.example"))
        // Captures the customer user id AppsFlyer starts with, so the other libraries can be
        // checked for the same id.
        val id = Regex("AppsFlyer start .* customerUserId=(\\S+)").find(out)!!.groupValues[1]
        assertTrue(out, out.contains("MyTracker init id=mytracker-token"))
        assertTrue(out, out.contains("AppMetrica activate 00000000-0000-4000-8000-000000000001"))
        // DTDAnalytics starts with the same user id.
        assertTrue(out, out.contains("DTDAnalytics initialize eltenix-app userId=$id"))
        // Amplitude's id can be set after the keys arrive, so it is polled up to 20 times at 100
        // ms.
        for (i in 0 until 20) if (Amplitude.getInstance().userId != id) host.settle(100)
        assertEquals(id, Amplitude.getInstance().userId)
        val mixpanel = MixpanelAPI.getInstance(TortaFen.instance.application, "mixpanel-token", true)
        // Mixpanel's distinct id is the same shared user id.
        assertEquals(id, mixpanel.distinctId)
        // a user property reaches Mixpanel as its super property
        setAnalyticUserProperty("vip", "gold")
        // The property's value is placed under the super property key data.
        assertEquals("gold", mixpanel.superProperties.getString("data"))
        // The install referrer was logged under the Analytic tag.
        assertTrue(ShadowLog.getLogsForTag(Analytic.TAG).any { it.msg.startsWith("installReferrer") })
    }

    @Test
    fun aTrackerWithoutAKeyStaysOff() {
        keysStored()
        PrefUser.appsflyerToken = null
        PrefUser.myTrackerToken = null
        PrefUser.appMetricaToken = null
        PrefUser.elteNixAppID = ""
        printed.take()
        // The log is cleared so the Amplitude line checked below must come from this init.
        ShadowLog.clear()
        TortaFen.instance._analytic.initAnalytics()
        val out = printed.take()
        assertFalse(out, out.contains("AppsFlyer start"))
        assertFalse(out, out.contains("MyTracker init"))
        assertFalse(out, out.contains("AppMetrica activate"))
        assertFalse(out, out.contains("DTDAnalytics initialize"))
        // Amplitude still starts when all four of the other keys are cleared.
        assertTrue(ShadowLog.getLogsForTag(Analytic.TAG).any { it.msg == "Amplitude start tracking" })
    }

    @Test
    fun theFirstLaunchOpensTheAppsFlyerActivityOnlyWhenTriggered() {
        val host = keysStored()
        val app = shadowOf(TortaFen.instance.application)
        PrefAnalytics.isFirstLaunch = true
        PrefAnalytics.appsflyerTechActivityTrigger = false
        app.clearNextStartedActivities()
        TortaFen.instance._analytic.initAnalytics()
        // First launch alone, with no trigger, starts no activity.
        assertNull(app.nextStartedActivity)

        PrefAnalytics.appsflyerTechActivityTrigger = true
        TortaFen.instance._analytic.initAnalytics()
        val started = app.nextStartedActivity
        assertEquals(AppsFlyerTechnoActivity::class.java.name, started.component!!.className)
        // The activity is started with NEW_TASK because it is launched from the application and
        // not from an activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val techno = Robolectric.buildActivity(AppsFlyerTechnoActivity::class.java, started).setup().get()
        host.settle(100)
        // The helper activity finishes itself right after it is created.
        assertTrue(techno.isFinishing)
    }

    @Test
    fun aRuStoreBuildReportsWhyItHasNoInstallReferrer() {
        val host = keysStored()
        // With RuStore as the publish type, init reports an install-referrer failure event.
        PrefGame.publishType = PublishType.RUSTORE
        printed.take()
        TortaFen.instance._analytic.initAnalytics()
        host.settle(300)
        val out = printed.take()
        assertTrue(out, out.contains("AppsFlyer event RuStore_install_referer_failure"))
        // The printed report includes the reason text "not installed".
        assertTrue(out, out.contains("not installed"))
    }
}
