/*
 * Static helpers that report device and performance data to the game. They detect the ROM family
 * and a MIUI notch from system properties read through SystemPropertiesProxy, and they find a CPU
 * name from /proc/cpuinfo, the board name or getprop. They also report memory PSS, charging state,
 * battery level, CPU usage, temperatures and the refresh rate. Most need
 * AcmeisGameActivity.getContext() and return a neutral value when it is null or when a call
 * throws: 0, false, OTHER or null. Temperatures come from the activity's static
 * TemperatureProvider, and refresh-rate changes are posted to the activity's UI thread.
 */
package com.zensatra.acmeis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * 系统信息获取
 */
public class SystemUtil {

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";
    private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";
    private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";
    
    public enum ROM_TYPE {
        MIUI,
        FLYME,
        EMUI,
        OTHER
    }

    /**
     * Only the MIUI case can set true, and only when the property "ro.miui.notch" reads as 1; with
     * no context the result stays false.
     */
    protected static boolean IsNotch(){
        boolean result = false;
        switch (getRomType()){
            case MIUI:{
                Context context = AcmeisGameActivity.getContext();
                if(null != context) {
                    if(SystemPropertiesProxy.getInt(context,"ro.miui.notch",0)==1){
                        result=true;
                    }
                }
            }
            break;
            case FLYME:
            {

            }
            break;
            case EMUI:
            {

            }
            break;
            case OTHER:

            break;
        }
        return result;
    }
    /**
     * The checks run in a fixed order, so the first family found wins: EMUI properties first, then
     * MIUI, then the three Flyme flags, and finally a display id containing "Flyme". A device
     * reporting both an EMUI and a MIUI key is classed as EMUI.
     */
    public static ROM_TYPE getRomType(){
        ROM_TYPE result  = ROM_TYPE.OTHER;
        Context context = AcmeisGameActivity.getContext();
        if(null == context){
            return result;
        }
        if(     !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_EMUI_VERSION_CODE))
                ||  !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_EMUI_API_LEVEL))
                ||  !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_EMUI_CONFIG_HW_SYS_VERSION))){
            result  =ROM_TYPE.EMUI;
        }
        else if(    !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_MIUI_VERSION_CODE))
                ||  !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_MIUI_VERSION_NAME))
                ||  !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_MIUI_INTERNAL_STORAGE))){
            result = ROM_TYPE.MIUI;
        }
        else if(    !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_FLYME_ICON_FALG))
                ||  !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_FLYME_SETUP_FALG))
                ||  !TextUtils.isEmpty(SystemPropertiesProxy.get(context,KEY_FLYME_PUBLISH_FALG))){
            result = ROM_TYPE.FLYME;
        }
        else{
            // Last resort for Flyme: "ro.build.display.id" must be non-empty and contain the
            // keyword, otherwise the result stays OTHER.
            String id = SystemPropertiesProxy.get(context,KEY_FLYME_ID_FALG_KEY);
            if(!TextUtils.isEmpty(id) && id.contains(KEY_FLYME_ID_FALG_VALUE_KEYWORD)){
                result = ROM_TYPE.FLYME;
            }
        }
        return result;
    }

    /**
     * These return fixed numbers; the display is never measured.
     */
    protected static int GetWidth() {
        return 1080;
    }
    protected static int GetHeight() {
        return 2248;
    }

    /**
     * Returns the first usable hit among four sources, in order: /proc/cpuinfo, a Build.BOARD
     * containing "xynos", the getprop keys in propertyArray, then Build.BOARD itself. Any
     * exception makes it return null.
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 81920);
            String str = reader.readLine();
            while (str != null) {
                // On the first line containing "Hardware" or "Atom(TM)", the text between the
                // first and second colon is returned untrimmed, so "Hardware\t: abc" gives " abc".
                // A line with nothing after the colon gives a one-element split and is returned
                // whole.
                if (str.contains("Hardware") || str.contains("Atom(TM)")) {
                    reader.close();
                    String[] parts = str.split(":");
                    if (parts.length > 1) {
                        Log.i("getCpuName", "Hardware Hit: " + parts[1]);
                        return parts[1];
                    } else {
                        String[] spaceParts = str.split(":\\s+", 2);
                        if (spaceParts.length > 1) {
                            Log.i("getCpuName", "Hardware Hit2: " + spaceParts[1]);
                            return spaceParts[1];
                        }
                        return str;
                    }
                }
                str = reader.readLine();
            }

            // Reached only when no cpuinfo line matched.
            fr.close();
            reader.close();

            final String build_board = Build.BOARD;
            if (build_board.contains("xynos")) {
                Log.i("getCpuName", " xynos Special Hit! " + build_board);
                return build_board;
            }
            // Each key is queried with a separate getprop process in propertyArray order, and the
            // first non-empty output line is returned.
            for (final String key : propertyArray) {
                Process process = Runtime.getRuntime().exec("getprop " + key);
                BufferedReader propData = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String soc = propData.readLine();
                propData.close();
                process.destroy();
                Log.i("getCpuName", "getprop " + key + ": " + soc);
                if (soc != null && soc.length() > 0) {
                    return soc;
                }
            }
            Log.i("getCpuName", " Revert To build.board: " + build_board);
            return build_board;

        } catch (Exception e) {
            Log.e("getCpuName", "Exception: " + e.getMessage());
        }
        return null;
    }

    public static String getAndroidVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Order sets priority in getCpuName: "ro.chipname" wins over the later keys when several are
     * set.
     */
    static String[] propertyArray = {"ro.chipname", "ro.board.platform", "ro.mediatek.platform", "ro.product.board"};

    /**
     * The context is only checked, not used; the figure is Debug.MemoryInfo's total PSS for this
     * process in kilobytes, and 0 means no context or an error.
     */
    public static int getAppPss() {
        try {
            Context c = AcmeisGameActivity.getContext();
            if (c == null) {
                Log.e("Unity", "Error: getAppRss No Context!");
                return 0;
            }
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            return memoryInfo.getTotalPss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getSupportedScreenRefreshRates() {
        // Returns the activity's static string as stored, with no parsing or null check.
        return AcmeisGameActivity.supportScreenRefreshRates;
    }

    public static boolean setRefreshRate(double rate) {
        Context c = AcmeisGameActivity.getContext();
        if (c == null) {
            Log.e("PerfData", "Error: hasRefreshRate No Context!");
            return false;
        }
        // true only means the change was posted to the UI thread, not that the display accepted
        // the rate; any other Context type returns false.
        if (c instanceof AcmeisGameActivity) {
            AcmeisGameActivity activity = (AcmeisGameActivity) c;
            Log.i("PerfData", "call Activity setRefreshRate!");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setRefreshRate(rate);
                }
            });
            return true;
        } else {
            Log.e("PerfData", "Error: context convert to activity fail!");
            return false;
        }
    }

    public static boolean isCharging() {
        try {
            Context c = AcmeisGameActivity.getContext();
            if (c == null) {
                Log.e("PerfData", "Error: isCharging No Context!");
                return false;
            }
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // With a null receiver, registerReceiver just returns the sticky battery-changed
            // intent and registers nothing, so there is nothing to unregister.
            Intent batteryIntent = c.registerReceiver(null, filter);
            if (batteryIntent != null) {
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery still counts as charging, since only these two status values are
                // checked.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                Log.i("PerfData", "Call isCharging Success: " + (isCharging ? "true" : "false"));
                return isCharging;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getCurrentBatteryLevel() {
        try {
            Context c = AcmeisGameActivity.getContext();
            if (c == null) {
                Log.e("PerfData", "Error: getCurrentBatteryLevel No Context!");
                return 0;
            }
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryIntent = c.registerReceiver(null, filter);
            int currentLevel = 0;
            if (batteryIntent != null) {
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level != -1 && scale != -1) {
                    // Scales the level to a percentage and truncates toward zero, so level 45 of
                    // scale 50 gives 90 and level 1 of scale 3 gives 33. A returned 0 can also
                    // mean no context, no intent or an error.
                    currentLevel = (int) ((level / (float) scale) * 100);
                    Log.i("PerfData", "Call getCurrentBatteryLevel Success: " + currentLevel);
                    return currentLevel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double getCpuUsage() {
        try {
            int pid = android.os.Process.myPid();
            // Runs top once for this process and returns the third whitespace-separated field of
            // the first line containing "% " plus the pid. It returns 0 when no line matches or
            // when parsing throws.
            Process process = Runtime.getRuntime().exec("top -n 1 -d 1 -p " + pid);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("% " + pid)) {
                    String[] parts = line.trim().split("\\s+");
                    reader.close();
                    process.destroy();
                    return Float.parseFloat(parts[2]);
                }
            }
            reader.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double getCPUTemperature() {
        // The provider is a static field on the activity; while it is null the reading is 0 rather
        // than a measured value.
        TemperatureProvider temperatureProvider = AcmeisGameActivity.temperatureProvider;
        if (temperatureProvider == null) {
            return 0;
        } else {
            return temperatureProvider.getCpuTemp();
        }

    }

    public static double getGPUTemperature() {
        TemperatureProvider temperatureProvider = AcmeisGameActivity.temperatureProvider;
        if (temperatureProvider == null) {
            return 0;
        } else {
            return 0;
        }
    }

    public static double getBatteryTemperature() {
        // Like the CPU reading, this returns 0 while no provider is set, so 0 cannot be told apart
        // from a real reading of zero.
        TemperatureProvider temperatureProvider = AcmeisGameActivity.temperatureProvider;
        if (temperatureProvider == null) {
            return 0;
        } else {
            return temperatureProvider.getBatteryTemperature();
        }
    }
}
