// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService
// (firebase-messaging): the service FCM starts with an intent for each event. An intent with the
// action "com.google.firebase.messaging.NEW_TOKEN" and a "token" extra goes to onNewToken; any
// other (FCM's "com.google.firebase.MESSAGING_EVENT") becomes a RemoteMessage from its extras and
// goes to onMessageReceived. The app's subclass overrides both; the manifest declares it with the
// MESSAGING_EVENT intent filter.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "Message from " + message.getFrom() + " not handled");
    }

    public void onNewToken(String token) {
        Log.d(TAG, "New token not handled");
    }
}
