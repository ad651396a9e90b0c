// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (facebook-core): the app id (set in
// code, or read from the manifest's "com.facebook.sdk.ApplicationId" meta-data at sdkInitialize),
// whether the SDK is initialized, and the range of request codes the SDK's activities use
// (100 codes from 0xface, as with the real SDK). As with the real SDK, sdkInitialize without an
// app id throws.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {

    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;
    private static final int MAX_REQUEST_CODE_RANGE = 100;

    private static volatile String applicationId;
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    @Deprecated
    public static synchronized void sdkInitialize(Context context) {
        if (initialized) {
            return;
        }
        if (applicationId == null) {
            applicationId = applicationIdFromManifest(context);
        }
        if (applicationId == null || applicationId.isEmpty()) {
            throw new FacebookException("A valid Facebook app id must be set in the AndroidManifest.xml"
                    + " or set by calling FacebookSdk.setApplicationId before initializing the sdk.");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int getCallbackRequestCodeOffset() {
        return CALLBACK_REQUEST_CODE_OFFSET;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET
                && requestCode < CALLBACK_REQUEST_CODE_OFFSET + MAX_REQUEST_CODE_RANGE;
    }

    private static String applicationIdFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(APPLICATION_ID_PROPERTY);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
