// Stand-in for the Facebook SDK's com.facebook.CallbackManager (facebook-core): the app hands it
// the activity results it gets, and it passes each to the callback registered for its request
// code (LoginManager.registerCallback registers the login's).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
