package auth

import app.auth.AuthClient
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession

/** S5: the session after a login, token refresh, and AuthClient's single permit. */
@RunWith(RobolectricTestRunner::class)
class SessionRefresherTest {
    private fun bootAsGuest(): GameHost {
        val host = GameHost.boot()
        host.until { PrefSession.loginState == LoginState.GUEST && PrefSession.gameUserGUID > 0 && !PrefGame.payablePacks.isNullOrBlank() }
        return host
    }

    @Test
    fun theSessionSavesGameDataAndPacks() {
        bootAsGuest()
        assertTrue(ShadowLog.getLogsForTag("TortaFen SDK test").any { it.msg == "Server changed to: ${PrefSession.gameServerExternalId}" })
        assertEquals(PrefSession.gameUserGUID, TortaFen.instance.getUserID())
    }

    @Test
    fun aSkippedOrFailedSessionRefreshStillRunsTheRequestAndTheTokenIsRenewed() {
        val host = bootAsGuest()
        val ran = ArrayList<String>()
        PrefSession.gameExp = 0 // the game session looks stale: requestApi refreshes it first
        // a refresh already running: skipped, the request still runs
        Auth.sessionRefreshInProgress = true
        AuthClient.requestApi("https://core.") { ran += "skipped" }
        host.until { ran.size == 1 }
        Auth.sessionRefreshInProgress = false

        // the backend rejects the token: the refresh fails, the request runs, the token is refreshed
        val refresh = PrefSession.refreshToken
        val key = PrefSession.gameSessionKey
        PrefSession.authToken = "stale-token"
        AuthClient.requestApi("https://core.") { ran += "failed" }
        host.until { ran.size == 2 && PrefSession.refreshToken != refresh && PrefSession.authToken != "stale-token" }
        host.until { PrefSession.gameSessionKey != key }
        PrefSession.gameExp = Int.MAX_VALUE
        assertEquals(1, AuthClient.lock.availablePermits)
    }
}
