package com.zensatra.acmeis;

import android.app.Activity;
import android.content.Context;

import com.zensatra.statistics.ad.JAdManagerHelper;

/**
 * The game's ad component (广告组件): reports the player's conversion events for ad attribution
 * through JAdManagerHelper, and answers the ids the game asks for.
 */
public class AdManagerHelper {

    /** Process start: adType picks the APK app-id marker, appId is the game's own ad app id. */
    public static void onCreate(Context context, String adType, String appId) {
        JAdManagerHelper.getInstance().init(context, adType, appId);
    }

    /** The game activity is up: the advertising id is looked up for later reports. */
    public static void init(Activity activity) {
        JAdManagerHelper.getInstance().fetchOaId();
    }

    /** Activation reported by the native side at start, for the given app id. */
    public static void activeInNative(String appId) {
        JAdManagerHelper.getInstance().report("active", new String[]{"source", "active_app_id"},
                new String[]{"native", appId});
    }

    /** Activation reported by the game, with its data. */
    public static void activeService(String data) {
        JAdManagerHelper.getInstance().report("active", new String[]{"source", "data"},
                new String[]{"game", data});
    }

    public static void register(String loginWay) {
        JAdManagerHelper.getInstance().report("register", new String[]{"login_way"}, new String[]{loginWay});
    }

    public static void login(String[] keys, String[] values) {
        JAdManagerHelper.getInstance().report("login", keys, values);
    }

    public static void createGameRole(String[] keys, String[] values) {
        JAdManagerHelper.getInstance().report("create_role", keys, values);
    }

    public static void pay(String[] keys, String[] values) {
        JAdManagerHelper.getInstance().report("pay", keys, values);
    }

    /** 上报事件监测: a custom event of the given type. */
    public static void event(String eventType, String[] keys, String[] values) {
        JAdManagerHelper.getInstance().report(eventType, keys, values);
    }

    public static String getAppId() {
        return JAdManagerHelper.getInstance().getAppId();
    }

    public static String getOaId() {
        return JAdManagerHelper.getInstance().getOaId();
    }

    public static String getDevice() {
        return JAdManagerHelper.getInstance().getDevice();
    }

    /** The ad SDK's own values: "channel_id" is the channel packed into the APK ("0" if none). */
    public static String getConfigValueHelper(String key) {
        if ("channel_id".equals(key)) {
            return JAdManagerHelper.getInstance().getChannelId();
        }
        return "";
    }
}
