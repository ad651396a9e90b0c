// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount
// (play-services-auth): the signed-in account. SignInHubActivity makes it from the sign-in options
// and hands it back in its activity result as a Bundle; GoogleSignIn reads it from there. As with
// the real SDK, the e-mail (and the Account) is there only when the e-mail was asked for, the
// names only with the profile, and the ID token only with requestIdToken.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Bundle;

public final class GoogleSignInAccount {

    private static final String ACCOUNT_TYPE = "com.google";

    private static final String KEY_ID = "id";
    private static final String KEY_ID_TOKEN = "idToken";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_GIVEN_NAME = "givenName";
    private static final String KEY_PHOTO_URL = "photoUrl";

    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, String givenName, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, ACCOUNT_TYPE);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_ID_TOKEN, idToken);
        bundle.putString(KEY_EMAIL, email);
        bundle.putString(KEY_DISPLAY_NAME, displayName);
        bundle.putString(KEY_GIVEN_NAME, givenName);
        bundle.putString(KEY_PHOTO_URL, photoUrl == null ? null : photoUrl.toString());
        return bundle;
    }

    static GoogleSignInAccount fromBundle(Bundle bundle) {
        String photo = bundle.getString(KEY_PHOTO_URL);
        return new GoogleSignInAccount(bundle.getString(KEY_ID), bundle.getString(KEY_ID_TOKEN),
                bundle.getString(KEY_EMAIL), bundle.getString(KEY_DISPLAY_NAME),
                bundle.getString(KEY_GIVEN_NAME), photo == null ? null : Uri.parse(photo));
    }
}
