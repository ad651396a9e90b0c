/*
 * Drives the social sign-in flow end to end under Robolectric: each test boots the game host,
 * waits for the guest login, opens the sign-in screen with auth(), then clicks buttons or feeds
 * results straight into the auth object. Success is read from PrefSession (login state and a
 * nonzero gameUserGUID) and from the last OnLoginSDKCallback message sent to the game. Failure is
 * read as a cancel message and an unchanged guest session. signIn keeps an order: it clears
 * gameUserGUID before the click and logs out afterwards, so the next button starts again from the
 * sign-in screen.
 */
package tortafen.octomobsdk.features.auth

import android.app.Activity
import android.widget.TextView
import app.config.ConfigRegistry
import app.login.LoginPlatform
import app.login.LoginResult2
import app.social.facebook.FacebookConfig
import app.social.facebook.FacebookProfileFields
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.network.request.SocialLoginRequest
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

/** S4: the social sign-in buttons, each through its sign-in stand-in, then the backend's loginWithSocial. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * Any failure of find counts as not shown, so the check can be polled by until without
     * throwing.
     */
    private fun GameHost.shows(id: String) = runCatching { find(id).isShown }.getOrDefault(false)
    /**
     * last throws when no login callback has been sent yet, so call this only after a login has
     * finished.
     */
    private fun lastLogin() = GameHost.sentToGame().last { it.startsWith("Main OnLoginSDKCallback ") }

    private fun bootAsGuest(): GameHost {
        val host = GameHost.boot()
        // Boot logs a guest in by itself; waiting for it here keeps later checks from mistaking
        // the guest session for a social one.
        host.until { PrefSession.loginState == LoginState.GUEST && PrefSession.gameUserGUID > 0 }
        TortaFen.instance._auth.auth()
        host.until { host.shows("btFb") }
        return host
    }

    /** Clicks the button and waits for the session of the new login; answers its user. */
    private fun GameHost.signIn(button: String, state: LoginState): Long {
        // Clearing the GUID first makes the wait below end only on a session written by this
        // click, not on the one left by the previous login.
        PrefSession.gameUserGUID = 0
        find(button).performClick()
        until { PrefSession.loginState == state && PrefSession.gameUserGUID > 0 }
        val user = PrefSession.gameUserGUID
        // The trailing comma makes the match exact: for user 12 the text "user":12, is not found
        // inside "user":123,.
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
        // Four distinct GUIDs mean no two buttons reached the same account.
        assertEquals(4, users.values.toSet().size)
        assertTrue(TortaFen.instance._auth.firebaseAuth!!.currentUser != null)
        // ConfigRegistry gives HUAWEI the Google handler: the same Google account
        assertEquals(users["btGoogle"], host.signIn("btHuawei", LoginState.GOOGLE))
        assertEquals("GOOGLE", PrefUser.platform)
        // a profile asked for without its picture signs in all the same
        (ConfigRegistry.getConfig(LoginPlatform.FACEBOOK) as FacebookConfig).profileFields = FacebookProfileFields.NONE
        assertEquals(users["btFb"], host.signIn("btFb", LoginState.FACEBOOK))
        assertEquals("", PrefUser.profilePicture)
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

    @Test
    fun aFailedStepAfterTheSignInScreenReachesLuaAsCancel() {
        val host = bootAsGuest()
        val auth = TortaFen.instance._auth
        // Comparing with the count taken before each step isolates the cancel that step causes.
        fun cancels() = GameHost.sentToGame().count { it == "Main OnLoginSDKCallback {\"result\":\"cancel\"}" }
        val before = cancels()
        // the backend rejects the social login: its message is shown
        auth.sendLogin(SocialLoginRequest(), false, "fb", "app", LoginResult2())
        host.until { cancels() == before + 1 }
        host.until { host.shows("tvText") }
        assertEquals("Fill all required fields, please.", (host.find("tvText") as TextView).text.toString())
        // Closes the error dialog before the next click.
        host.find("btPositive").performClick()
        // Google answers before Firebase auth is ready
        val firebaseAuth = auth.firebaseAuth
        // With firebaseAuth null the Google step cannot finish, and it must end as a cancel; the
        // saved reference is restored afterwards.
        auth.firebaseAuth = null
        host.find("btGoogle").performClick()
        // >= rather than == tolerates more than one cancel from this click.
        host.until { cancels() >= before + 2 }
        auth.firebaseAuth = firebaseAuth
        // Neither failure replaced the guest session.
        assertEquals(LoginState.GUEST, PrefSession.loginState)
    }
}
