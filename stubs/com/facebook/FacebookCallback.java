// Stand-in for the Facebook SDK's com.facebook.FacebookCallback (facebook-core): how an
// operation such as the login of LoginManager reports its end.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
