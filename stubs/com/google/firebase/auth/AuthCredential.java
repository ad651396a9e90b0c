// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (firebase-auth): a
// credential of an identity provider that FirebaseAuth.signInWithCredential signs in with.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }

    /** The id of the identity provider, e.g. GoogleAuthProvider.PROVIDER_ID. */
    public abstract String getProvider();
}
