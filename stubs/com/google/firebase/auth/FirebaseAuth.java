// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (firebase-auth), one per
// FirebaseApp. signInWithCredential signs in at once and gives a (real, completed) Task: for a
// Google credential the user is read from the claims of its ID token (sub, email, name, picture),
// or made from its access token when there is no ID token; the user's uid is made from the app's
// project and the provider's subject. A credential it cannot read fails the Task with a
// FirebaseException. The user signed in last is the current user.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseAuth {

    private static final int UID_LENGTH = 28;

    private final FirebaseApp app;
    private volatile FirebaseUser currentUser;

    /** Made by FirebaseApp.get(FirebaseAuth.class); callers use getInstance(app). */
    public FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return app.get(FirebaseAuth.class);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            user = userOf(credential);
        } catch (JSONException | IllegalArgumentException e) {
            return Tasks.forException(new FirebaseException(
                    "The supplied auth credential is malformed or has expired.", e));
        }
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    private FirebaseUser userOf(AuthCredential credential) throws JSONException {
        if (!(credential instanceof GoogleAuthCredential)) {
            throw new IllegalArgumentException("Unsupported credential of " + credential.getProvider());
        }
        GoogleAuthCredential google = (GoogleAuthCredential) credential;
        String idToken = google.getIdToken();
        if (idToken == null || idToken.isEmpty()) {
            String subject = hash(google.getAccessToken());
            return new FirebaseUser(uid(credential.getProvider(), subject), null, null, null, false);
        }
        String[] parts = idToken.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("An ID token has three parts");
        }
        JSONObject claims = new JSONObject(new String(
                Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                StandardCharsets.UTF_8));
        String picture = claims.optString("picture", null);
        return new FirebaseUser(
                uid(credential.getProvider(), claims.getString("sub")),
                claims.optString("name", null),
                claims.optString("email", null),
                picture == null ? null : Uri.parse(picture),
                claims.optBoolean("email_verified", false));
    }

    private String uid(String provider, String subject) {
        FirebaseOptions options = app.getOptions();
        String project = options.getProjectId() != null ? options.getProjectId() : options.getApplicationId();
        return hash(project + ":" + provider + ":" + subject).substring(0, UID_LENGTH);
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
