// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult (firebase-auth): the result of
// a sign-in, holding the signed-in user.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
