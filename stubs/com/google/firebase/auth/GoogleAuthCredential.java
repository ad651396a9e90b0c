// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthCredential (firebase-auth): the
// credential GoogleAuthProvider.getCredential makes from a Google ID token and/or access token.
package com.google.firebase.auth;

public final class GoogleAuthCredential extends AuthCredential {

    private final String idToken;
    private final String accessToken;

    GoogleAuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @Override
    public String getProvider() {
        return GoogleAuthProvider.PROVIDER_ID;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
