// Stand-in for Google Sign-In's sign-in activity (com.google.android.gms.auth.api.signin.internal.
// SignInHubActivity in play-services-auth; the stand-in keeps it beside the classes it works with).
// The sign-in intents of GoogleSignInClient and Auth.GoogleSignInApi start it for a result. It
// signs in at once, with no screen: the account is the device user's for this app, made from the
// app's package name and the device's id; its ID token (when asked for) is an unsigned JWT for the
// server client id of the options. It finishes with RESULT_OK and the account, which
// GoogleSignIn.getSignedInAccountFromIntent reads. The app's manifest declares it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignInHubActivity extends Activity {

    private static final String ISSUER = "accounts.google.com";
    private static final long ID_TOKEN_LIFETIME_SECONDS = 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle options = getIntent().getBundleExtra(GoogleSignIn.EXTRA_OPTIONS);
        Intent result = new Intent();
        if (options == null) {
            result.putExtra(GoogleSignIn.EXTRA_STATUS, CommonStatusCodes.DEVELOPER_ERROR);
            setResult(RESULT_CANCELED, result);
        } else {
            GoogleSignInAccount account = signIn(GoogleSignInOptions.fromBundle(options));
            result.putExtra(GoogleSignIn.EXTRA_STATUS, CommonStatusCodes.SUCCESS);
            result.putExtra(GoogleSignIn.EXTRA_ACCOUNT, account.toBundle());
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private GoogleSignInAccount signIn(GoogleSignInOptions options) {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] seed = sha256(getPackageName() + ":" + deviceId);
        // A Google account id is a number of 21 digits
        String id = "1" + String.format("%020d", new BigInteger(1, seed).mod(BigInteger.TEN.pow(20)));
        String shortId = id.substring(id.length() - 6);
        String email = options.email ? "player" + shortId + "@example.com" : null;
        String givenName = options.profile ? "Player" : null;
        String displayName = options.profile ? "Player " + shortId : null;
        String idToken = options.serverClientId == null ? null
                : idToken(options.serverClientId, id, email, displayName);
        return new GoogleSignInAccount(id, idToken, email, displayName, givenName, null);
    }

    /** An unsigned JWT ("alg": "none") with the claims a Google ID token carries. */
    private static String idToken(String audience, String subject, String email, String name) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", ISSUER)
                    .put("aud", audience)
                    .put("azp", audience)
                    .put("sub", subject)
                    .put("iat", now)
                    .put("exp", now + ID_TOKEN_LIFETIME_SECONDS);
            if (email != null) {
                claims.put("email", email).put("email_verified", true);
            }
            if (name != null) {
                claims.put("name", name);
            }
            return base64Url(header.toString()) + "." + base64Url(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
