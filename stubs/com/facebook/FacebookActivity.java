// Stand-in for the Facebook SDK's com.facebook.FacebookActivity (facebook-core), the activity the
// login runs in. LoginManager starts it for a result with the app id and the permissions asked
// for. It logs in at once, with no screen: the user is the device user's for this app (an
// app-scoped user id made from the app id, the package name and the device's id), every
// permission asked for is granted, plus "public_profile", and the token is made from the app id,
// the user id and the permissions. It finishes with RESULT_OK and the token's fields as extras,
// which LoginManager reads. The app's manifest declares it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FacebookActivity extends Activity {

    public static final String EXTRA_APPLICATION_ID = "com.facebook.sdk.ApplicationId";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_GRANTED_SCOPES = "granted_scopes";

    private static final String PUBLIC_PROFILE = "public_profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String applicationId = getIntent().getStringExtra(EXTRA_APPLICATION_ID);
        if (applicationId == null || applicationId.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Set<String> granted = new LinkedHashSet<>();
        granted.add(PUBLIC_PROFILE);
        List<String> asked = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (asked != null) {
            granted.addAll(asked);
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] seed = sha256(applicationId + ":" + getPackageName() + ":" + deviceId);
        // An app-scoped Facebook user id is a number of 16 digits
        String userId = "1" + String.format("%015d", new BigInteger(1, seed).mod(BigInteger.TEN.pow(15)));
        String token = Base64.encodeToString(sha256(applicationId + ":" + userId + ":" + String.join(",", granted)),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

        Intent result = new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, token)
                .putExtra(EXTRA_USER_ID, userId)
                .putStringArrayListExtra(EXTRA_GRANTED_SCOPES, new ArrayList<>(granted));
        setResult(RESULT_OK, result);
        finish();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
