/*
 * Feeds messaging intents straight into OctoFirebaseMessagingService.onStartCommand and checks
 * what the service does with them: posting a notification for a message, posting none for others,
 * and sending a new push token to the backend. Notifications are read back from the Robolectric
 * shadow of NotificationManager, and backend traffic from the console output captured by Printed,
 * which start and end open and close around each test.
 */
package tortafen.octomobsdk.features.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import host.GameHost
import host.Printed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefSupport

@RunWith(RobolectricTestRunner::class)
class OctoFirebaseMessagingServiceTest {
    private lateinit var printed: Printed

    @Before
    fun start() {
        printed = Printed.start()
    }

    @After
    fun end() {
        printed.stop()
    }

    /**
     * Builds the intent a push arrives as; extras come as alternating key and value, so they must
     * come in pairs or extras[i + 1] runs past the end.
     */
    private fun message(vararg extras: String) = Intent("com.google.firebase.MESSAGING_EVENT").apply {
        putExtra("from", "sender")
        for (i in extras.indices step 2) putExtra(extras[i], extras[i + 1])
    }

    @Test
    fun aMessageShowsANotificationThatOpensTheGame() {
        val host = GameHost.boot()
        val service = Robolectric.buildService(OctoFirebaseMessagingService::class.java).create().get()
        service.onStartCommand(message("gcm.notification.title", "Gift", "gcm.notification.body", "Come back"), 0, 1)
        val notifications = shadowOf(TortaFen.instance.application.getSystemService(NotificationManager::class.java))
        val shown = notifications.allNotifications.single()
        assertEquals("game_notifications", shown.channelId)
        assertEquals("Gift", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Tapping the notification must start the host's game activity, read from the component of
        // the pending intent's saved intent.
        assertEquals(host.game.javaClass.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun onlyATitledMessageWithoutYampIsShownAndANewTokenIsSent() {
        val host = GameHost.boot()
        // Polls up to 40 times at 250 ms (10 s) until the token for the booted user has been sent,
        // so that first send is done before the checks below.
        for (i in 0 until 40) {
            if (PrefSupport.lastSendedPushTokenUserGUID > 0) break
            host.settle(250)
        }
        val service = Robolectric.buildService(OctoFirebaseMessagingService::class.java).create().get()
        service.onStartCommand(message("gcm.notification.title", "Gift"), 0, 1)
        service.onStartCommand(message("gcm.notification.title", "Gift", "gcm.notification.body", "Come back", "yamp", "1"), 0, 2)
        // Neither a message with only a title nor one carrying yamp posts a notification.
        assertTrue(shadowOf(TortaFen.instance.application.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())

        // Clearing the last sent token and draining the captured output leave only the new token's
        // send to be checked.
        PrefSupport.lastSendedPushToken = null
        printed.take()
        service.onStartCommand(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-token"), 0, 3)
        host.settle(1000)
        val out = printed.take()
        // The captured output is passed as the message so a failure shows what was printed.
        assertTrue(out, out.contains("push_token -> 200"))
    }
}
