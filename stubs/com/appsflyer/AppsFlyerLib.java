// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): AppsFlyerLib as the project calls it.
// It keeps what it is given (host, dev key, customer user id, collection flags), prints each
// started tracking and each logged event on stdout as one line, answers the conversion listener
// (no campaign exists here, so the install is organic) and makes the AppsFlyer id from the device.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_LAUNCH_COUNT = "appsFlyerCount";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String hostPrefix = "";
    private String hostName = "";
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean debugLog;
    private String customerUserId;
    private boolean collectIMEI;
    private boolean collectAndroidID;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setHost(String hostPrefixName, String hostName) {
        this.hostPrefix = hostPrefixName == null ? "" : hostPrefixName;
        this.hostName = hostName == null ? "" : hostName;
        debug("host set to " + host());
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener, Context context) {
        this.devKey = key;
        this.conversionListener = conversionDataListener;
        debug("init with dev key " + key);
        return this;
    }

    public void setDebugLog(boolean shouldEnable) {
        this.debugLog = shouldEnable;
    }

    public void setCustomerUserId(String id) {
        this.customerUserId = id;
        debug("customer user id " + id);
    }

    public void setCollectIMEI(boolean isCollect) {
        this.collectIMEI = isCollect;
    }

    public void setCollectAndroidID(boolean isCollect) {
        this.collectAndroidID = isCollect;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "start: dev key is missing, call init first");
            return;
        }
        started = true;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();

        StringBuilder line = new StringBuilder("AppsFlyer start key=").append(devKey)
                .append(" host=").append(host())
                .append(" uid=").append(getAppsFlyerUID(context))
                .append(" customerUserId=").append(customerUserId)
                .append(" collectIMEI=").append(collectIMEI);
        if (collectAndroidID) {
            line.append(" androidId=").append(androidId(context));
        }
        // The SDK reports the launch to AppsFlyer's servers; this stub only prints one line on
        // stdout.
        System.out.println(line);

        final AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            final Map<String, Object> conversionData = new LinkedHashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", launchCount == 1);
            // The SDK fetches conversion data from its servers; here it is always organic, and
            // is_first_launch is true only when the stored count is 1.
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(conversionData));
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!started) {
            debug("event " + eventName + " dropped: tracking not started");
            return;
        }
        // The SDK sends the event to AppsFlyer's servers; this stub only prints it.
        System.out.println("AppsFlyer event " + eventName + " " + eventValues);
    }

    public String getAppsFlyerUID(Context context) {
        String seed = "appsflyer|" + context.getPackageName() + "|" + androidId(context);
        // Unlike the SDK, which generates and keeps its own id, this is a name-based UUID of
        // package and Android id.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private String host() {
        return hostPrefix.isEmpty() ? hostName : hostPrefix + "." + hostName;
    }

    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private void debug(String message) {
        if (debugLog) Log.d(TAG, message);
    }
}
