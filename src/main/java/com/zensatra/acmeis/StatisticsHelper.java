package com.zensatra.acmeis;

import android.content.Context;

import com.zensatra.statistics.sdk.JZStatisticsHelper;

/**
 * The game's statistics calls, passed to the statistics SDK (JZStatisticsHelper).
 */
public class StatisticsHelper {

    /** Statistics call interfaceName with the pairs keys[i]=values[i]. */
    public static void callInterface(Context context, String interfaceName, String[] keys, String[] values) {
        JZStatisticsHelper.getInstance().track(interfaceName, keys, values);
    }

    public static void setAppKey(String appKey) {
        JZStatisticsHelper.getInstance().setAppKey(appKey);
    }

    public static void setAppid(String appId) {
        JZStatisticsHelper.getInstance().setAppId(appId);
    }

    public static String getDevice() {
        return JZStatisticsHelper.getInstance().getDevice();
    }

    /** At process end: what is still queued is sent, then the SDK stops. */
    public static void closeStatistics(Context context) {
        JZStatisticsHelper.getInstance().close();
    }
}
