// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (facebook-login), one per
// process. logInWithReadPermissions starts FacebookActivity for a result (request code 0xface,
// the real SDK's login code) with the app id and the permissions; registerCallback ties the
// login's callback to that request code in the app's CallbackManager. When the app hands the
// result to the CallbackManager, the login ends as the real SDK ends it: RESULT_CANCELED is
// onCancel, a result with a token sets the current AccessToken and is onSuccess, anything else is
// onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LoginManager {

    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, make sure to call "
                    + "FacebookSdk.sdkInitialize() first.");
        }
        ArrayList<String> asked = permissions == null ? new ArrayList<>() : new ArrayList<>(permissions);
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_APPLICATION_ID, FacebookSdk.getApplicationId())
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, asked);
        activity.startActivityForResult(intent, loginRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(loginRequestCode(),
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    private static int loginRequestCode() {
        return FacebookSdk.getCallbackRequestCodeOffset();
    }

    private static boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
            return true;
        }
        List<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_GRANTED_SCOPES);
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                granted == null ? Collections.emptyList() : granted);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
