/*
 * Loads a JSON object from an asset file once and serves string settings from it, each with a
 * built-in fallback. initCfg hands the AssetManager to readJsonCfg, which fills the shared static
 * acmeisCfg. Every getter goes through readCfg. readCfg returns the fallback when the object was
 * never loaded, when the key is absent, or when the stored value is empty. initCfg must run before
 * the getters; until it does, each getter logs an error and returns its default.
 */
package com.zensatra.acmeis;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ide通过json读取自定义的配置
 */
public class ConfigUtil {

    private static final String APP_NAME = "命运圣契";   // 默认游戏名称

    private static final String APP_NAME_KEY = "appName";   // 游戏名称key
    
    private static final String PROTOCOL_URL_KEY = "protocolUrl";   // 用户协议url
    private static final String PROTOCOL_URL = "https://static.example/footer/1/protocol.html"; 
    
    private static final String PRIVACY_URL_KEY = "privacyUrl";     // 隐私政策url
    private static final String PRIVACY_URL = "https://static.example/footer/1/privacy.html"; // 隐私政策url

    /**
     * isOfficial compares the configured value with this mark and also uses the mark as the
     * fallback, so an absent or empty "official" entry counts as official.
     */
    private static final String OFFICIAL_MARK = "1"; // 0为渠道, 1为官方

    private static final String OFFICIAL_KEY = "official"; // 0为渠道, 1为官方

    private static final String FILE_NAME = "jzyx_config.json"; // 文件路径

    /**
     * Stays null until a read and parse succeed; a failed attempt leaves whatever was there
     * before.
     */
    private static JSONObject acmeisCfg;   // 解析完成后的jsonObj


    // 外部调用的接口
    public static String getAppName() {
        return readCfg(APP_NAME_KEY, APP_NAME);
    }

    public static String getProtocolUrl() {
        return readCfg(PROTOCOL_URL_KEY, PROTOCOL_URL);
    }
    
    public static String getPrivacyUrl() {
        return readCfg(PRIVACY_URL_KEY, PRIVACY_URL);
    }

    public static boolean isOfficial() {
        // Example: "official":"0" gives false, while a missing key falls back to "1" and gives
        // true.
        return OFFICIAL_MARK.equals(getOfficialMark());
    }

    private static String getOfficialMark() {
        return readCfg(OFFICIAL_KEY, OFFICIAL_MARK);
    }


    // Cfg处理

    public static void initCfg(AssetManager am) {
        if (am == null) {
            Log.e("ConfigUtil", "initCfg: AssetManager is null");
            return;
        }
        try {
            readJsonCfg(am);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void readJsonCfg(AssetManager am) throws IOException {
        // 读取json文件
        try (ByteArrayOutputStream outs = new ByteArrayOutputStream();
            InputStream ins = am.open(FILE_NAME)) {
            byte[] buffer = new byte[5120];
            // The byte count comes from available(), and the loop reads at most that many bytes in
            // chunks of up to 5120, stopping early at end of stream; for 12000 bytes it reads
            // 5120, 5120, then 1760.
            int length = ins.available();
            for (int count = 0; count < length; ) {
                // | startIndex     | length     |
                // | <----- count -----><------ buffer.length ------>
                // | <------ length ------>
                int num = ins.read(buffer, 0, Math.min(buffer.length, length - count));
                if (num < 0) {
                    break;
                }
                count += num;
                outs.write(buffer, 0, num);
            }
            String jsonStr = outs.toString("UTF-8");
            acmeisCfg = new JSONObject(jsonStr);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    private static String readCfg(String key, String defaultValue) {
        if (acmeisCfg == null) {
            Log.e("ConfigUtil", "readCfg: acmeisCfg is null");
            return defaultValue;
        }
        try {
            // org.json throws JSONException when the key is missing; the catch below turns that
            // into the default.
            String value = acmeisCfg.getString(key);
            Log.d("ConfigUtil", String.format("readCfg: key %s value %s ", key, value));
            // An empty string is treated like a missing value, so "appName":"" still yields the
            // built-in name.
            return value.length() > 0 ? value : defaultValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
