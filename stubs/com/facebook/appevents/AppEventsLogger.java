// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (facebook-core): logs
// app events for the SDK's app id. The stand-in records each event by logging it (tag
// "AppEventsLogger") with its parameters; nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;
    private final String applicationId;

    private AppEventsLogger(String packageName, String applicationId) {
        this.packageName = packageName;
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName(), FacebookSdk.getApplicationId());
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder("Event ").append(eventName)
                .append(" (app ").append(applicationId).append(", ").append(packageName).append(") {");
        if (parameters != null) {
            String separator = "";
            for (String key : parameters.keySet()) {
                text.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, text.append('}').toString());
    }
}
