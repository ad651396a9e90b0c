// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider (firebase-auth): makes
// the Firebase credential of a Google sign-in from its ID token and/or access token.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if ((idToken == null || idToken.isEmpty()) && (accessToken == null || accessToken.isEmpty())) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new GoogleAuthCredential(idToken, accessToken);
    }
}
