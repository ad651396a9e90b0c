// Stand-in for the Facebook SDK's com.facebook.FacebookException (facebook-core): the error the
// SDK reports, e.g. to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
