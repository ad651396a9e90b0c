/*
 * Application startup initialises the TortaFen SDK and then picks its publish type from the
 * "publish_type" config value, defaulting to STANDALONE. getConfigValue resolves a key through a
 * fallback chain. It first asks the statistics helper's asset config, then reads manifest
 * meta-data named "com.zensatra.configValue-" plus the key. After that it special-cases channel_id and
 * device_id, and otherwise returns an empty string. onTerminate closes statistics through
 * StatisticsHelper.
 */
package com.zensatra.acmeis;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zensatra.statistics.sdk.JZStatisticsHelper;

import tortafen.octomobsdk.TortaFen;
import tortafen.octomobsdk.shared.PublishType;

/**
 * Application
 */
public class GameApplication extends Application {

    public static String TAG = "###";
    public static final int CODE_REQ_PERMISSION = 1001;

    @Override
    public void onCreate() {
        super.onCreate();
        JZStatisticsHelper.getInstance().init(this);
        // init must come before the getInstance call below, which configures the SDK it sets up.
        TortaFen.Companion.init(this, "client_YOUR_CLIENT_ID", "publisher.example");
        String publishTypeConfig = getConfigValue("publish_type");
        PublishType publishType = PublishType.STANDALONE;
        if (!TextUtils.isEmpty(publishTypeConfig)) {
            try {
                // The config text is upper-cased before matching, so "standalone" selects
                // STANDALONE; an unknown name throws IllegalArgumentException, which is caught so
                // the default stays.
                publishType = PublishType.valueOf(publishTypeConfig.toUpperCase());
                Log.d(TAG, "Using publish type from config: " + publishTypeConfig);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Invalid publish_type config: " + publishTypeConfig + ", using default STANDALONE");
            }
        }
        TortaFen.Companion.getInstance().setPublishType(publishType);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        StatisticsHelper.closeStatistics(this);
    }


    public String getConfigValue(String key) {
        try {
            // Two aliases are renamed to the keys the asset config uses, and the renamed key is
            // also used by every later lookup in this method.
            if(key.equals("custom_privacy")) {
                key = "privacy_url";
            } else if (key.equals("custom_user_privacy")) {
                key = "protocol_url";
            }
            String value = JZStatisticsHelper.getInstance().getAssetsConfigValue(key);
            // An empty result, or any exception from the helper, falls through to the manifest
            // meta-data lookup.
            if (!value.isEmpty()) {
                Log.d(TAG, "getAssetsConfigValue: " + key);
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String value = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData
                    .getString("com.zensatra.configValue-" + key);
            if (value != null) {
                // The "configValue-" prefix is stripped from the stored text, so meta-data
                // "configValue-42" yields "42".
                return value.replace("configValue-", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when neither the asset config nor the meta-data produced a value.
        if (key.equals("channel_id")) {
            return AdManagerHelper.getConfigValueHelper(key);
        }
        if (key.equals("device_id")) {
            return JZStatisticsHelper.getInstance().getDevice();
        }
        return "";

    }
}
