package tortafen.octomobsdk.features.auth

import android.app.Activity
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

/** S4: the social sign-in buttons, each through its sign-in stand-in, then the backend's loginWithSocial. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private fun GameHost.shows(id: String) = runCatching { find(id).isShown }.getOrDefault(false)
    private fun lastLogin() = GameHost.sentToGame().last { it.startsWith("Main OnLoginSDKCallback ") }

    private fun bootAsGuest(): GameHost {
        val host = GameHost.boot()
        host.until { PrefSession.loginState == LoginState.GUEST && PrefSession.gameUserGUID > 0 }
        TortaFen.instance._auth.auth()
        host.until { host.shows("btFb") }
        return host
    }

    /** Clicks the button and waits for the session of the new login; answers its user. */
    private fun GameHost.signIn(button: String, state: LoginState): Long {
        PrefSession.gameUserGUID = 0
        find(button).performClick()
        until { PrefSession.loginState == state && PrefSession.gameUserGUID > 0 }
        val user = PrefSession.gameUserGUID
        assertTrue(lastLogin().contains("\"user\":$user,"))
        TortaFen.instance._auth.logout()
        until { shows("btFb") }
        return user
    }

    @Test
    fun eachSignInButtonLogsInItsOwnAccount() {
        val host = bootAsGuest()
        val users = LinkedHashMap<String, Long>()
        for ((button, state) in listOf("btFb" to LoginState.FACEBOOK, "btGoogle" to LoginState.GOOGLE,
                "btGooglePlay" to LoginState.GOOGLE_PLAY, "btVK" to LoginState.VKONTAKTE)) {
            users[button] = host.signIn(button, state)
        }
        assertEquals(4, users.values.toSet().size)
        assertTrue(TortaFen.instance._auth.firebaseAuth!!.currentUser != null)
        // ConfigRegistry gives HUAWEI the Google handler: the same Google account
        assertEquals(users["btGoogle"], host.signIn("btHuawei", LoginState.GOOGLE))
        assertEquals("GOOGLE", PrefUser.platform)
    }

    @Test
    fun aCancelledSignInReachesLuaAsCancel() {
        val host = bootAsGuest()
        val guest = PrefSession.gameUserGUID
        // the Google sign-in screen closed without an account
        TortaFen.instance.activityResult(19629, Activity.RESULT_CANCELED, null)
        host.until { host.shows("tvText") }
        assertEquals("Main OnLoginSDKCallback {\"result\":\"cancel\"}", lastLogin())
        assertEquals(guest, PrefSession.gameUserGUID)
        assertNotEquals(LoginState.GOOGLE, PrefSession.loginState)
    }
}
