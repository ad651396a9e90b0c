package app.api

import android.os.Looper
import android.provider.Settings
import app.auth.AuthClient
import app.auth.AuthService
import app.error.ApiError2
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import publisher.backend.PublisherBackend
import tortafen.octomobsdk.network.request.RegisterRequest
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefLocales
import tortafen.octomobsdk.shared.PrefSession

/** Error mapping: ErrorInterceptor + ApiCallLauncher (401 refreshes, 1229 logs out, codes become their messages). */
@RunWith(RobolectricTestRunner::class)
class ApiCallLauncherTest {
    private fun waitFor(host: GameHost?, done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            if (host != null) host.settle(100) else { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        }
        fail("timed out")
    }

    private fun sentSince(count: Int) = GameHost.sentToGame().let { it.subList(count, it.size) }

    /** The start logs in as a guest: wait until the game has heard of it. */
    private fun bootLoggedIn(): GameHost {
        val sent = GameHost.sentToGame().size
        val host = GameHost.boot()
        waitFor(host) { sentSince(sent).any { it.startsWith("Main OnLoginSDKCallback ") } }
        host.settle(1000)
        return host
    }

    @Test
    fun serverCodesReachTheCallerAsTheirLocalizedMessages() {
        PublisherBackend.start()
        // the device has its id, as GameHost gives it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        PrefLocales.localesMap = """{"No user with such email.":{"ru":"Нет пользователя с такой почтой."}}"""
        PrefGame.currentLang = "ru"
        var error: ApiError2? = null
        // signed by the app's own client: the backend answers the code, not a signature error
        AuthClient.buildRetrofit("https://auth.publisher.example").create(AuthService::class.java)
            .login(PrefGame.getStoreName(), RegisterRequest("secret1", "nobody@example.com"), PrefGame.gameBundle)
            .launchSafeWithErrorHandler({ fail("logged in") }) { error = it }
        waitFor(null) { error != null }
        assertEquals(error.toString(), 1222, error!!.code)
        assertEquals("Нет пользователя с такой почтой.", error!!.message)
    }

    @Test
    fun a401RefreshesTheTokenAndTheCallerStillHearsOfIt() {
        val host = bootLoggedIn()
        val refreshToken = PrefSession.refreshToken
        PrefSession.authToken = "revoked"
        var error: ApiError2? = null
        AuthClient.buildRetrofit("https://core.publisher.example").create(AuthService::class.java)
            .getGameData(PrefGame.getStoreName(), PrefGame.gameBundle)
            .launchSafeWithErrorHandler({ fail("answered") }) { error = it }
        waitFor(host) { error != null && PrefSession.authToken != "revoked" }
        assertEquals(401, error!!.code)
        assertNotEquals(refreshToken, PrefSession.refreshToken)
    }

    @Test
    fun a1229LogsOutAndTheClientsPermitIsReleasedOnEveryPath() {
        val host = bootLoggedIn()
        // the game session is due: it is refreshed, then the request runs
        PrefSession.lastGameSessionRefreshedInSecs = 0
        var afterSession = false
        AuthClient.requestApi("https://core.") { afterSession = true }
        waitFor(host) { afterSession }
        // the token is due: it is refreshed, then the request runs
        PrefSession.lastAuthTokenRefreshedInSecs = 0
        var afterToken = false
        AuthClient.requestApi("https://core.") { afterToken = true }
        waitFor(host) { afterToken }

        // the token is due again, and the backend no longer knows the refresh token: 1229
        val sent = GameHost.sentToGame().size
        PrefSession.refreshToken = "stale"
        PrefSession.lastAuthTokenRefreshedInSecs = 0
        AuthClient.requestApi("https://core.") { }
        waitFor(host) { sentSince(sent).any { it.startsWith("Main OnLogoutSDKCallback") } }

        // a later request still gets the client
        var later = false
        AuthClient.requestApi("https://core.") { later = true }
        waitFor(host) { later }
        assertTrue(later)
    }
}
