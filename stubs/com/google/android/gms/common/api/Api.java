// Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services-base):
// the key of an API that a GoogleApiClient is built with. Here it carries the API's name and the
// type of the options that GoogleApiClient.Builder.addApi pairs with it.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
