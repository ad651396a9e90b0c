package com.zensatra.acmeis;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * The customer-service component's hold on the game activity. The activity is kept weakly, so a
 * finished activity is not kept alive.
 */
public class UserServiceUtil {
    private static final String TAG = "UserServiceUtil";
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        Log.d(TAG, "user service bound to " + activity.getClass().getSimpleName());
    }
}
