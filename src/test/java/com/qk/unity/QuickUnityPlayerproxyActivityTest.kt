/*
 * Checks how login and logout reach the game as messages. After boot, the guest login callback
 * carries PrefSession's user GUID and signature. A later channelLogin sends the same message again
 * without adding an "Auth" fragment. confirmLogout opens a prompt where No leaves the auth token
 * as it was and Yes sends an empty OnLogoutSDKCallback; channelLogin then shows the "Auth"
 * fragment with a login button.
 */
package com.qk.unity

import androidx.fragment.app.FragmentActivity
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefSession

@RunWith(RobolectricTestRunner::class)
class QuickUnityPlayerproxyActivityTest {
    /**
     * Login callbacks the game has received so far, oldest first.
     */
    private fun logins() = GameHost.sentToGame().filter { it.startsWith("Main OnLoginSDKCallback ") }

    /** G3: the automatic guest login reaches Lua as success; a later channelLogin replays it without the dialog. */
    @Test
    fun channelLoginReplaysTheCachedSuccess() {
        val host = GameHost.boot()
        host.until { logins().isNotEmpty() }
        val success = logins().last()
        assertEquals("Main OnLoginSDKCallback {\"result\":\"success\",\"user\":${PrefSession.gameUserGUID},\"sessionToken\":\"${PrefSession.gameSig}\"}", success)
        val count = logins().size
        host.call("channelLogin")
        host.settle(300)
        // Exactly one new message, identical to the earlier success.
        assertEquals(count + 1, logins().size)
        assertEquals(success, logins().last())
        assertEquals(null, (host.game as FragmentActivity).supportFragmentManager.findFragmentByTag("Auth"))
    }

    /** G4: confirmLogout asks first; "No" keeps the session, "Yes" logs out, tells Lua and clears the cached login. */
    @Test
    fun logoutAsksThenTellsLuaAndForgetsTheLogin() {
        val host = GameHost.boot()
        host.until { logins().isNotEmpty() }
        val token = PrefSession.authToken
        TortaFen.instance._auth.confirmLogout()
        host.settle(200)
        host.find("btNegative").performClick()
        host.settle(200)
        // No keeps the session: the auth token is the same as before the prompt.
        assertEquals(token, PrefSession.authToken)
        TortaFen.instance._auth.confirmLogout()
        host.settle(200)
        host.find("btPositive").performClick()
        assertEquals("Main OnLogoutSDKCallback ", GameHost.sentToGame().last())
        host.call("channelLogin")
        host.until { (host.game as FragmentActivity).supportFragmentManager.findFragmentByTag("Auth") != null }
        assertNotNull(host.find("btLogin"))
    }
}
