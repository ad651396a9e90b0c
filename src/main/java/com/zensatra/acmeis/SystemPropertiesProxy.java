package com.zensatra.acmeis;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads system properties (android.os.SystemProperties, a hidden platform class) by reflection.
 */
public class SystemPropertiesProxy {
    private static final String TAG = "SystemPropertiesProxy";
    private static final String CLASS_NAME = "android.os.SystemProperties";

    /** The property's value, or "" when it is unset or cannot be read. */
    public static String get(Context context, String key) {
        try {
            Class<?> properties = context.getClassLoader().loadClass(CLASS_NAME);
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            Log.w(TAG, "get " + key + ": " + e);
            return "";
        }
    }

    /** The property as an int, or def when it is unset, not a number or cannot be read. */
    public static int getInt(Context context, String key, int def) {
        try {
            Class<?> properties = context.getClassLoader().loadClass(CLASS_NAME);
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, key, def);
        } catch (Exception e) {
            Log.w(TAG, "getInt " + key + ": " + e);
            return def;
        }
    }
}
