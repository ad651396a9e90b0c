// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInOptions
// (play-services-auth): what a sign-in asks for. DEFAULT_SIGN_IN asks for the account id and the
// basic profile, DEFAULT_GAMES_SIGN_IN for the games sign-in (the account id alone); the Builder adds
// an ID token for a server client id, the e-mail address and the profile. The options travel to
// the sign-in activity (SignInHubActivity) as a Bundle in the sign-in intent.
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, false, true);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(null, false, false);

    private static final String KEY_SERVER_CLIENT_ID = "serverClientId";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PROFILE = "profile";

    /** The web client id an ID token is asked for, or null when no ID token is asked for. */
    final String serverClientId;
    final boolean email;
    final boolean profile;

    private GoogleSignInOptions(String serverClientId, boolean email, boolean profile) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.profile = profile;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVER_CLIENT_ID, serverClientId);
        bundle.putBoolean(KEY_EMAIL, email);
        bundle.putBoolean(KEY_PROFILE, profile);
        return bundle;
    }

    static GoogleSignInOptions fromBundle(Bundle bundle) {
        return new GoogleSignInOptions(bundle.getString(KEY_SERVER_CLIENT_ID),
                bundle.getBoolean(KEY_EMAIL), bundle.getBoolean(KEY_PROFILE));
    }

    public static final class Builder {

        private String serverClientId;
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
            profile = options.profile;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
            if (this.serverClientId != null && !this.serverClientId.equals(serverClientId)) {
                throw new IllegalArgumentException("two different server client ids provided");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, profile);
        }
    }
}
