// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient
// (play-services-base), the legacy client that the Google sign-in handler builds with
// Builder(activity).enableAutoManage(...).addApi(Auth.GOOGLE_SIGN_IN_API, options).build().
// The stand-in has Play services at hand, so an auto-managed client is connected as soon as it is
// built. It keeps the options of each added API: Auth.GoogleSignInApi reads the sign-in options
// from it to build the sign-in intent.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleApiClient {

    /** Told when the connection of an auto-managed client cannot be made. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apiOptions;
    private boolean connected;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apiOptions) {
        this.context = context;
        this.apiOptions = apiOptions;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    private void connect() {
        connected = true;
    }

    private void disconnect() {
        connected = false;
    }

    /**
     * The stand-in keeps no default account between sign-ins (each sign-in gives the account
     * anew), so clearing it comes down to dropping the connection and making it again.
     */
    public void clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
    }

    /** The options the client was built with for the API, or null when the API was not added. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apiOptions.get(api);
    }

    public static final class Builder {

        private final Context context;
        private final Map<Api<?>, Object> apiOptions = new LinkedHashMap<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ties the connection to the activity: the client connects at once. The listener would be
         * told of a connection that cannot be made, which does not happen with the stand-in.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apiOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            if (apiOptions.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            GoogleApiClient client = new GoogleApiClient(context, new LinkedHashMap<>(apiOptions));
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }
}
