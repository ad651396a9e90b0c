// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (firebase-auth): the user a
// FirebaseAuth sign-in gives, with the profile the identity provider's credential carried.
package com.google.firebase.auth;

import android.net.Uri;

public final class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final boolean emailVerified;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl, boolean emailVerified) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }
}
