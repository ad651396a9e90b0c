// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInApi
// (play-services-auth), reached as Auth.GoogleSignInApi: the sign-in intent for a GoogleApiClient
// built with Auth.GOOGLE_SIGN_IN_API, carrying the options the client was built with.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("GoogleApiClient is not configured to use "
                    + Auth.GOOGLE_SIGN_IN_API + ". Required for this call.");
        }
        return GoogleSignIn.signInIntent(client.getContext(), options);
    }
}
