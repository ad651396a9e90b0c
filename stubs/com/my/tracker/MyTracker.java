// Stand-in for the MyTracker SDK (com.my.tracker:mytracker-sdk): MyTracker as the project calls it.
// initTracker keeps the SDK key and prints the tracker's set-up on stdout; once started, each
// tracked event is printed as one line. The instance id is made from the device and the app.
package com.my.tracker;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public final class MyTracker {

    private static final String TAG = "MyTracker";

    private static final MyTrackerParams trackerParams = new MyTrackerParams();
    private static final MyTrackerConfig trackerConfig = new MyTrackerConfig();
    private static boolean debugMode;
    private static boolean started;

    private MyTracker() {
    }

    public static MyTrackerParams getTrackerParams() {
        return trackerParams;
    }

    public static MyTrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public static void setDebugMode(boolean debugMode) {
        MyTracker.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void initTracker(String sdkKey, Application application) {
        if (sdkKey == null || sdkKey.isEmpty()) {
            Log.e(TAG, "initTracker: SDK key is empty, tracker not started");
            return;
        }
        trackerConfig.setId(sdkKey);
        started = true;
        System.out.println("MyTracker init " + trackerConfig + " " + trackerParams
                + " instanceId=" + getInstanceId(application));
    }

    public static void trackEvent(String name, Map<String, String> eventParams) {
        if (!started) {
            if (debugMode) Log.d(TAG, "event " + name + " dropped: tracker not started");
            return;
        }
        System.out.println("MyTracker event " + name + " " + eventParams);
    }

    public static String getInstanceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "mytracker|" + context.getPackageName() + "|" + (androidId == null ? "" : androidId);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
