package com.zensatra.acmeis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device temperatures in degrees Celsius for SystemUtil: the CPU from the kernel's thermal zones,
 * the battery from the battery status broadcast. A reading that cannot be taken is 0.
 */
public class TemperatureProvider {
    private static final String TAG = "TemperatureProvider";
    private static final String THERMAL_DIR = "/sys/class/thermal";

    private final Context context;

    public TemperatureProvider(AcmeisGameActivity activity) {
        this.context = activity.getApplicationContext();
    }

    /**
     * The hottest thermal zone whose type names the CPU ("cpu", "tsens", "soc"), else the hottest
     * zone of any type. Kernel values in millidegrees are scaled to degrees.
     */
    public float getCpuTemp() {
        File[] zones = new File(THERMAL_DIR).listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) {
            return 0;
        }
        float cpuMax = Float.NaN;
        float anyMax = Float.NaN;
        for (File zone : zones) {
            String temp = readLine(new File(zone, "temp"));
            if (temp == null) {
                continue;
            }
            float celsius;
            try {
                celsius = Float.parseFloat(temp.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (Math.abs(celsius) > 1000) {
                celsius = celsius / 1000f;
            }
            String type = readLine(new File(zone, "type"));
            type = type == null ? "" : type.toLowerCase();
            if (type.contains("cpu") || type.contains("tsens") || type.contains("soc")) {
                cpuMax = Float.isNaN(cpuMax) ? celsius : Math.max(cpuMax, celsius);
            }
            anyMax = Float.isNaN(anyMax) ? celsius : Math.max(anyMax, celsius);
        }
        if (!Float.isNaN(cpuMax)) {
            return cpuMax;
        }
        return Float.isNaN(anyMax) ? 0 : anyMax;
    }

    /** The battery temperature; the broadcast gives tenths of a degree. */
    public float getBatteryTemperature() {
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return 0;
            }
            return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        } catch (Exception e) {
            Log.w(TAG, "battery temperature unavailable: " + e.getMessage());
            return 0;
        }
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
