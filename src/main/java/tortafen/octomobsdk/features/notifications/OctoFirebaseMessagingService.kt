package tortafen.octomobsdk.features.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tortafen.sdk.R
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.updatePushToken

/**
 * Shows an FCM notification payload as a local notification that opens the SDK's activity.
 * Messages whose data carries "yamp" are left alone.
 */
internal class OctoFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom())

        // Check if message contains a data payload.
        if (!remoteMessage.getData().isEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData())
        }

        // Messages carrying the "yamp" key are not shown here.
        if (remoteMessage.data.containsKey("yamp")) {
            return
        }
        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        if (notification != null) {
            Log.d(TAG, "Message Notification Body: " + notification.body)
            val messageBody = notification.body
            val messageTitle = notification.title
            // A notification with no title or no body is dropped without being shown.
            if (messageBody != null && messageTitle != null) {
                // Opens the class of the activity held by TortaFen. CLEAR_TOP reuses an instance
                // already in the task instead of stacking a new one.
                val intent = Intent(this, TortaFen.instance.activity.javaClass)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // ONE_SHOT lets the intent fire only once. Apps targeting Android 12 or later must
                // set a mutability flag.
                val pendingIntent = PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )

                val channelId = getString(R.string.default_notification_channel_id)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(TortaFen.instance.activity.applicationInfo.icon)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

                val notificationManager =
                    this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

                // Since android Oreo notification channel is needed.
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                // Creating a channel whose id already exists does not change that channel's
                // importance.
                notificationManager.createNotificationChannel(channel)

                // The fixed id 0 makes each new message replace the one still shown.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
            }
        }
    }

    /**
     * Called when a new FCM registration token is generated.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        // Send the FCM registration token to the server.
        sendRegistrationTokenToServer(token)
    }

    companion object {

        private val TAG = "OctoFirebaseMsgService"

        /**
         * The token is only logged here. updatePushToken is not passed it.
         */
        private fun sendRegistrationTokenToServer(token: String?) {
            Log.d(TAG, "sendRegistrationTokenToServer($token)")
            TortaFen.instance.updatePushToken()
        }
    }
}
