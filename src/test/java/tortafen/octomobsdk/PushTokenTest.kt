/*
 * Tests sending the Firebase push token to the backend, with standard output captured for each
 * test so request lines can be counted. The signedIn helper waits until boot has sent a token for
 * a user, then discards what boot printed. One test checks that the named Firebase app is made
 * once and that a token goes out once per token and user. The other checks that a rejected send is
 * neither remembered nor suppressed.
 */
package tortafen.octomobsdk

import com.google.firebase.messaging.FirebaseMessaging
import host.GameHost
import host.Printed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import publisher.backend.PublisherBackend
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefSupport

@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    private lateinit var printed: Printed

    @Before
    fun start() {
        printed = Printed.start()
    }

    @After
    fun end() {
        printed.stop()
    }

    private fun signedIn(): GameHost {
        val host = GameHost.boot()
        for (i in 0 until 40) {
            // A positive user GUID means the send made during boot succeeded.
            if (PrefSupport.lastSendedPushTokenUserGUID > 0) break
            host.settle(250)
        }
        printed.take()
        return host
    }

    @Test
    fun theNamedFirebaseAppIsMadeOnceAndItsTokenSentOncePerTokenAndUser() {
        val host = signedIn()
        val firebase = TortaFen.instance.firebaseApp!!
        assertEquals("1:100:android:acmeis", firebase.options.applicationId)
        // A second init reuses the app it made the first time.
        TortaFen.instance.initFirebase()
        assertSame(firebase, TortaFen.instance.firebaseApp)
        val token = firebase.get(FirebaseMessaging::class.java).token.result
        val sent = "push_token firebase $token ${PrefSession.gameUserId}"
        // Exactly one matching request line arrived; on failure the message lists every line
        // received.
        assertEquals(PublisherBackend.received().toString(), 1, PublisherBackend.received().count { it == sent })
        TortaFen.instance.updatePushToken()
        host.settle(1000)
        // The token and user are the same as the last send, so no request is printed.
        assertFalse(printed.take().contains("push_token ->"))
        assertEquals(token, PrefSupport.lastSendedPushToken)
    }

    @Test
    fun aFailedSendIsNotRememberedAndIsTriedAgain() {
        val host = signedIn()
        val user = PrefSession.gameUserId
        // An id that the backend rejects with 400.
        PrefSession.gameUserId = 987654321
        TortaFen.instance.updatePushToken()
        host.settle(1000)
        TortaFen.instance.updatePushToken()
        host.settle(1000)
        val out = printed.take()
        // Two 400 lines show the failed send was not recorded, so the second call tried again.
        assertEquals(out, 2, Regex("push_token -> 400").findAll(out).count())
        assertTrue(out, out.contains("AppsFlyer event update_push_token_event_error"))
        // The remembered user is still the one from boot.
        assertEquals(user, PrefSupport.lastSendedPushTokenUserGUID)
    }
}
