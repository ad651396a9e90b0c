// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging
// (firebase-messaging), one per FirebaseApp (FirebaseApp.get(FirebaseMessaging.class)).
// getToken gives a (real, completed) Task with the app's registration token, made from the app's
// package name and its options: "<installation id>:<token>", like an FCM token. Auto-init is on
// until the app turns it off.
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseMessaging {

    private static final int INSTALLATION_ID_LENGTH = 22;

    private final FirebaseApp app;
    private volatile boolean autoInitEnabled = true;

    /** Made by FirebaseApp.get(FirebaseMessaging.class). */
    public FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    public Task<String> getToken() {
        FirebaseOptions options = app.getOptions();
        String packageName = app.getApplicationContext().getPackageName();
        String installationId = hash(packageName + ":" + options.getApplicationId()).substring(0, INSTALLATION_ID_LENGTH);
        String token = hash(installationId + ":" + options.getProjectId() + ":" + options.getApiKey());
        return Tasks.forResult(installationId + ":" + token);
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
