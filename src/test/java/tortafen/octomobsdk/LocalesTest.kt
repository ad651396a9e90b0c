/*
 * Tests fetching translations. A signed-in start stores a map that localizes the login button,
 * update requests made during a fetch run their callbacks with that fetch, and a conditional
 * request with a later date keeps the stored set. The signedIn helper idles the main looper for
 * six seconds and settles for one more, so the first fetch has finished before each test.
 */
package tortafen.octomobsdk

import android.os.Looper
import android.widget.TextView
import host.GameHost
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales

@RunWith(RobolectricTestRunner::class)
class LocalesTest {
    private val looper = shadowOf(Looper.getMainLooper())

    private fun signedIn(): GameHost = GameHost.boot().apply {
        looper.idleFor(Duration.ofSeconds(6))
        settle(1000)
    }

    @Test
    fun theFirstStartFetchesTheTranslationsThatLocalizeTheTextsShown() {
        val host = signedIn()
        assertTrue(PrefLocales.localesMap.contains("Войти"))
        PrefGame.currentLang = "ru"
        // Reopening auth with Russian selected builds the window from the stored translations.
        TortaFen.instance._auth.auth()
        host.settle(1500)
        assertEquals("Войти", (host.find("btLogin") as TextView).text.toString())
    }

    @Test
    fun callersDuringAFetchRunOnceWithItAndAnUnchangedSetIsNotFetchedAgain() {
        val host = signedIn()
        val sdk = TortaFen.instance
        val calls = ArrayList<String>()
        // An early date, so the backend has changed since then and sends the full set.
        PrefLocales.lastModifiedSince = "Wed, 21 Oct 2015 07:28:00 GMT"
        sdk.updateLocales { calls.add("first") }
        // Spins up to 500 times at 10 ms until the fetch has started, so the second call lands
        // while it runs.
        for (i in 1..500) if (!sdk.localesUpdating) { looper.idle(); Thread.sleep(10) }
        sdk.updateLocales { calls.add("queued") }
        for (i in 1..40) if (sdk.localesUpdating) host.settle(250)
        // Both callbacks ran, in the order they were passed.
        assertEquals(listOf("first", "queued"), calls)

        // sent If-Modified-Since is after the backend's last change: 304, the stored set stays
        val saved = PrefLocales.localesMap
        // A date after the backend's last change makes it answer 304.
        PrefLocales.lastModifiedSince = "Fri, 01 Jan 2100 00:00:00 GMT"
        sdk.updateLocales()
        for (i in 1..500) if (!sdk.localesUpdating) { looper.idle(); Thread.sleep(10) }
        for (i in 1..40) if (sdk.localesUpdating) host.settle(250)
        assertFalse(sdk.localesUpdating)
        assertEquals(saved, PrefLocales.localesMap)
        // With nothing changed, the stored date stays as it was sent.
        assertEquals("Fri, 01 Jan 2100 00:00:00 GMT", PrefLocales.lastModifiedSince)
    }
}
