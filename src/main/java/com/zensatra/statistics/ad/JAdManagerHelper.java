package com.zensatra.statistics.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zensatra.statistics.sdk.JZStatisticsHelper;
import com.zensatra.statistics.sdk.util.LogSender;
import com.zensatra.statistics.sdk.util.SpUtil;
import com.zensatra.statistics.sdk.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad-attribution reporter: it knows the game's ad ids and the log server, and sends each
 * conversion event (activation, register, login, role, pay, custom) to the server's conversion
 * API, Utils.getConversionUrl() + the event name. The server is the asset config value
 * "ad_base_url" (no trailing "/"); without it the events are only logged.
 */
public final class JAdManagerHelper {
    private static final String OAID_KEY = "jzoaid";
    private static final JAdManagerHelper INSTANCE = new JAdManagerHelper();

    private Context context;
    private String adType = "";
    private String gameAppId = "";
    private String baseUrl = "";

    private JAdManagerHelper() {
    }

    public static JAdManagerHelper getInstance() {
        return INSTANCE;
    }

    /** adType selects the APK marker of the app id (see Utils.getAppId); appId is the game's own. */
    public synchronized void init(Context context, String adType, String appId) {
        this.context = context.getApplicationContext();
        this.adType = adType == null ? "" : adType;
        this.gameAppId = appId == null ? "" : appId;
        String url = JZStatisticsHelper.getInstance().getAssetsConfigValue("ad_base_url").trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.baseUrl = url;
    }

    /** The log server, e.g. "https://log.example.com", or "" when none is configured. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The app id written into the APK by the channel packaging, else the game's own id. */
    public String getAppId() {
        if (context == null || context.getApplicationInfo().sourceDir == null) {
            return gameAppId;
        }
        String fromApk = Utils.getAppId(context, adType);
        return "0".equals(fromApk) ? gameAppId : fromApk;
    }

    public String getChannelId() {
        Context ctx = appContext();
        return ctx == null ? "0" : Utils.readPayload(ctx);
    }

    public String getDevice() {
        Context ctx = appContext();
        return ctx == null ? "" : Utils.getUniqueId(ctx);
    }

    /** Before init, the application the statistics SDK was started with. */
    private Context appContext() {
        return context != null ? context : JZStatisticsHelper.getInstance().getContext();
    }

    /** The advertising id found by fetchOaId, or "" while none is known. */
    public String getOaId() {
        String oaid = SpUtil.getString(OAID_KEY);
        return Utils.checkOaid(oaid) ? oaid : "";
    }

    /** Looks up the device's advertising id on a background thread and keeps it for getOaId. */
    public void fetchOaId() {
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                String id = info == null ? null : info.getId();
                if (Utils.checkOaid(id)) {
                    SpUtil.saveString(OAID_KEY, id);
                }
                Log.d(Utils.TAG, "advertising id " + (Utils.checkOaid(id) ? "found" : "not usable"));
            } catch (Exception e) {
                Log.w(Utils.TAG, "advertising id unavailable: " + e);
            }
        }, "jz-oaid").start();
    }

    /**
     * Sends one event with the pairs keys[i]=values[i] (extra keys or values are dropped) and the
     * common fields: ad type, app id, channel, device, advertising id, package, version, time.
     */
    public void report(String event, String[] keys, String[] values) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        params.put("ad_type", adType);
        params.put("app_id", getAppId());
        params.put("channel_id", getChannelId());
        params.put("device_id", getDevice());
        params.put("oaid", getOaId());
        LogSender.send(Utils.getConversionUrl() + event, params, context, keys, values);
    }
}
