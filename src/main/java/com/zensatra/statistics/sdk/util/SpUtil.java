package com.zensatra.statistics.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The statistics SDK's own key-value store (cached ids such as jzniqueid, jzandroidid). It is
 * bound to the application by init, which JZStatisticsHelper.init runs; before that nothing is
 * stored and every key reads as null.
 */
public final class SpUtil {
    private static final String PREFS_NAME = "jz_statistics";
    private static SharedPreferences prefs;

    private SpUtil() {
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void saveString(String key, String value) {
        if (prefs == null) {
            Log.w(Utils.TAG, "SpUtil not initialised, not saved: " + key);
            return;
        }
        prefs.edit().putString(key, value).apply();
    }
}
