package com.zensatra.statistics.sdk;

import android.content.Context;
import android.util.Log;

import com.zensatra.statistics.sdk.util.LogSender;
import com.zensatra.statistics.sdk.util.SpUtil;
import com.zensatra.statistics.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics SDK: the game's asset config (assets/jzyx_config.json), the device id, and the
 * statistics reports sent to the tracker log (Utils.getCommonLogUrl()). init binds it to the
 * application and must run first (GameApplication.onCreate).
 */
public final class JZStatisticsHelper {
    private static final String CONFIG_FILE = "jzyx_config.json";
    private static final JZStatisticsHelper INSTANCE = new JZStatisticsHelper();

    private Context context;
    private JSONObject assetsConfig;
    private String appKey = "";
    private String appId = "";

    private JZStatisticsHelper() {
    }

    public static JZStatisticsHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        SpUtil.init(this.context);
        assetsConfig = readAssetsConfig(this.context);
    }

    public Context getContext() {
        return context;
    }

    /** The asset config's text for key, or "" when absent (or before init). */
    public String getAssetsConfigValue(String key) {
        JSONObject config = assetsConfig;
        if (config == null || config.isNull(key)) {
            return "";
        }
        return config.optString(key, "");
    }

    /** The device id (Utils.getUniqueId), or "" before init. */
    public String getDevice() {
        return context == null ? "" : Utils.getUniqueId(context);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    /**
     * Sends the statistics call interfaceName with the pairs keys[i]=values[i] (extra keys or
     * values are dropped) and the common fields.
     */
    public void track(String interfaceName, String[] keys, String[] values) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("interface", interfaceName);
        params.put("app_key", appKey);
        params.put("app_id", appId);
        params.put("device_id", getDevice());
        LogSender.send(Utils.getCommonLogUrl(), params, context, keys, values);
    }

    /** Sends what is still queued and stops the sender. */
    public void close() {
        LogSender.close();
    }

    private static JSONObject readAssetsConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(Utils.TAG, "no asset config " + CONFIG_FILE + ": " + e.getMessage());
            return null;
        }
    }
}
