// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn
// (play-services-auth): getClient gives the client whose sign-in intent starts SignInHubActivity,
// and getSignedInAccountFromIntent turns that activity's result into a (real, completed) Task:
// the account, or an ApiException with the status the activity reported (no result data at all
// is an internal error, as with the real SDK).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_OPTIONS = "config";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        int statusCode = data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR);
        Bundle account = data.getBundleExtra(EXTRA_ACCOUNT);
        if (statusCode != CommonStatusCodes.SUCCESS || account == null) {
            return Tasks.forException(new ApiException(new Status(statusCode)));
        }
        return Tasks.forResult(GoogleSignInAccount.fromBundle(account));
    }

    /** The intent that starts the sign-in for the options; its result comes back to the caller. */
    static Intent signInIntent(Context context, GoogleSignInOptions options) {
        return new Intent(context, SignInHubActivity.class)
                .setAction(ACTION_SIGN_IN)
                .putExtra(EXTRA_OPTIONS, options.toBundle());
    }
}
