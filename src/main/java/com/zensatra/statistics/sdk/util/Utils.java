/*
 * Collects device identifiers, app metadata and channel codes for a statistics SDK, and provides
 * string, JSON and logging helpers used when building reports. Identifiers (unique ID, IMEI,
 * Android ID, check UID) are cached in SpUtil under "jz"-prefixed keys, so the first stored value
 * is returned on later calls. The channel code comes from readPayload, which tries several readers
 * of the installed APK in turn and falls back to META-INF entry names through getJZarg;
 * getProjectId and getAppId derive their values from it. composeUniqueId depends on getAndroid,
 * checkAndroidId and stringToMd5, and logD reports the caller's source location through logTraces
 * and filterClass.
 */
package com.zensatra.statistics.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.statistics.ChannelPayloadReader;
import com.zensatra.statistics.sdk.walle.PayloadReader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Matches an optional leading minus, one or more digits and an optional fraction with at least
     * one digit, e.g. "-12.5" but not "1e5", "+3" or ".5".
     */
    private final static Pattern NUMBER_PATTERN = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

    /**
     * Log tag used by logTraces for every message it writes.
     */
    public static final String TAG = "jzyx_statistics";

    /**
     * Each endpoint is the base URL held by the JAdManagerHelper singleton plus a fixed path, read
     * again on every call.
     */
    public static String getAdPluginLogUrl() {
        return JAdManagerHelper.getInstance().getBaseUrl() + "/sdk/ad-plugin/log";
    }

    public static String getCommonLogUrl() {
        return JAdManagerHelper.getInstance().getBaseUrl() + "/sdk/tracker/log";
    }

    public static String getConversionUrl() {
        return JAdManagerHelper.getInstance().getBaseUrl() + "/ad/api/";
    }

    public static String getUniqueId(Context context) {
        return composeUniqueId(context);
    }

    /**
     * 生成Unique ID
     */
    public static String composeUniqueId(Context context) {
        // A cached value is reused only if it has the 32 characters of an MD5 hex string; anything
        // else is recomputed and overwritten.
        String md5UniqueId = SpUtil.getString("jzniqueid");
        if (isNotBlank(md5UniqueId) && md5UniqueId.length() == 32) {
            return md5UniqueId;
        }
        String android = getAndroid(context);
        // An Android ID rejected by checkAndroidId, such as a cached "unknown", is replaced by a
        // random UUID, so the result can no longer be rebuilt from device data and only the cache
        // keeps it stable.
        if (!checkAndroidId(android)) {
            android = UUID.randomUUID().toString();
        }
        String Board = (Build.BOARD);
        if (Board == null)
            Board = "";

        String BRAND = (Build.BRAND);
        if (BRAND == null)
            BRAND = "";

        String DEVICE = (Build.DEVICE);
        if (DEVICE == null)
            DEVICE = "";

        String BUILD_ID = (Build.ID);
        if (BUILD_ID == null)
            BUILD_ID = "";

        String MANUFACTURER = (Build.MANUFACTURER);
        if (MANUFACTURER == null)
            MANUFACTURER = "";
        // Null Build fields were mapped to "" above so the concatenation never inserts the text
        // "null"; the MD5 of the joined string is the 32-character ID.
        String uid = stringToMd5(android + Board + BRAND + DEVICE + BUILD_ID + MANUFACTURER);
        SpUtil.saveString("jzniqueid", uid);
        return uid;
    }

    private static String getApkPath(Context context) {
        try {
            // Returns the installed APK's path, or null when it cannot be obtained; readPayload
            // hands this path to its APK readers.
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            return appInfo.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取deviceId(imei)<br>
     * 需要权限:android.permission.READ_PHONE_STATE
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceImei(Context context) {
        String imei = SpUtil.getString("jzimei");
        // Only a non-blank cached IMEI short-circuits; "unknown" is never stored, so the lookup is
        // retried on each call until a non-empty ID is obtained.
        if (isNotBlank(imei)) {
            return imei;
        }
        imei = "unknown";
        try {
            // Without the permission the method returns "unknown"; any exception from the
            // telephony call is swallowed and the current value of imei is returned.
            if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName())) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    imei = tm.getDeviceId();
                    // An empty or null ID from getDeviceId is returned as it is, without caching.
                    if (!TextUtils.isEmpty(imei)) {
                        SpUtil.saveString("jzimei", imei);
                    }
                }
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * @return 包名
     */
    public static String getPackageName(Context context) {
        // Falls back to "" when package info is missing or its name is blank.
        PackageInfo packInfo = getPackInfo(context);
        if (packInfo != null) {
            if (isNotBlank(packInfo.packageName)) {
                return packInfo.packageName;
            }
        }
        return "";
    }

    /**
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        PackageInfo packInfo = getPackInfo(context);
        if (packInfo != null && context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Concatenating with "" turns the CharSequence label into a String.
                return "" + packInfo.applicationInfo.loadLabel(pm);
            }
        }
        return "";
    }

    /**
     * @return app 版本号
     */
    public static String getPackVersion(Context context) {
        PackageInfo packInfo = getPackInfo(context);
        if (packInfo != null) {
            if (isNotBlank(packInfo.versionName)) {
                return packInfo.versionName;
            }
        }
        return "";
    }

    /**
     * 获取包信息
     */
    private static PackageInfo getPackInfo(Context context) {
        // NameNotFoundException is printed and null returned; the public getters treat null as
        // missing info and return "".
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 将参数拼接为 key=value&key=value 形式，value 做 utf-8 编码
     */
    public static String getParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Each pair is written with a leading "&", and substring(1) drops the first one; e.g.
        // {a="x y", b="1"} gives "a=x+y&b=1", in the map's iteration order. A null or empty map
        // gives "".
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    sb.append("&");
                    sb.append(entry.getKey());
                    sb.append("=");
                    // Only values are URL-encoded; keys are appended verbatim.
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return sb.substring(1);
        }
        return sb.toString();
    }

    /**
     * @return 项目Id
     */
    public static String getProjectId(Context context) {
        // replace removes every "ad_" occurrence, not just a prefix: "ad_42" gives "42". Since
        // readPayload's first two sources return only numbers, an "ad_" value can only come from
        // the JSON channel or the jzpid_ entry.
        String payload = readPayload(context);
        if (isNotBlank(payload)) {
            if (payload.contains("ad_")) {
                return payload.replace("ad_", "");
            }
        }
        return "0";
    }

    /**
     * @return 应用Id
     */
    public static String getAppId(Context context, String adType) {
        String payload = readPayload(context);
        // A numeric payload longer than four characters is taken as the app ID only if it also
        // fits an int: "123456" is returned, while "123.45" or "12345678901" fail parseInt and
        // give "0" without trying the META-INF fallback.
        if (payload.length() > 4 && checkStrIsNum(payload)) {
            try {
                Integer.parseInt(payload);
                return payload;
            } catch (NumberFormatException e) {
                return "0";
            }
        }
        // Ad type "6" looks for a META-INF entry prefixed "jztd_"; every other type uses
        // getJZarg's default "jzad_" prefix. Blank results become "0".
        if ("6".equals(adType)) {
            String jz = getJZarg(context, "jztd_");
            if (isBlank(jz)) {
                return "0";
            } else {
                return jz;
            }
        } else {
            String jz = getJZarg(context, null);
            if (isBlank(jz)) {
                return "0";
            } else {
                return jz;
            }
        }
    }

    /**
     * @return 渠道号
     */
    public static String readPayload(Context context) {
        // Sources are tried in a fixed order and the first acceptable one wins: the first two must
        // be numeric and not "0", while the JSON and META-INF sources are accepted when present
        // and non-blank, with no numeric check.
        try {

            // 使用纯块渠道读取渠道号
            String payload = ChannelPayloadReader.readChannelId(context);
            logD("jt-payload：" + payload);
            if (!"0".equals(payload) && checkStrIsNum(payload))
                return payload;

            // 使用多渠道读取渠道号
            String pid = GdtChannelReaderUtil.getChannel( Utils.getApkPath(context) );
            logD("jg-payload：" + pid);
            if (!"0".equals(pid) && checkStrIsNum(pid))
                return pid;

            // 使用Walle方式读取渠道号
            payload = PayloadReader.getString(new File(getApkPath(context)), 1903654775);
            logD("jw-payload：" + payload);
            if (isNotBlank(payload)) {
                try {
                    // The payload must be a JSON object; "hume_channel_id" takes priority over
                    // "channel", and an object with neither key falls through to the META-INF
                    // lookup.
                    JSONObject jsonObject = new JSONObject(payload);
                    if (jsonObject.has("hume_channel_id")) {
                        return jsonObject.getString("hume_channel_id");
                    }
                    if (jsonObject.has("channel")) {
                        return jsonObject.getString("channel");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the search continues with the META-INF
                    // entry.
                    logD("JSONException：" + e.getMessage());
                }

            }

            String jz = getJZarg(context, "jzpid_");
            if (isNotBlank(jz)) {
                return jz;
            }
        } catch (Exception e) { }
        // Reached when no source produced a value or when any reader threw, since every exception
        // above is swallowed.
        return "0";
    }

    private static String getJZarg(Context ctx, String check) {
        if (null == ctx) {
            return "0";
        }
        String code = "0";
        // Returns the rest of the name of the first APK entry starting with "META-INF/" plus the
        // prefix; e.g. prefix "jzad_" and entry "META-INF/jzad_1234" give "1234". With no match or
        // an I/O error the result stays "0".
        ApplicationInfo appInfo = ctx.getApplicationInfo();
        String sourceDir = appInfo.sourceDir;
        ZipFile zipFile = null;
        String jz = "jzad_";
        if (check == null) {
            jz = "jzad_";
        }
        else {
            jz = check;
        }
        jz = "META-INF/" + jz;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(jz)) {
                    code = entryName.replace(jz, "");
                    // Stops at the first match in zip order, so when several entries match only
                    // one is used.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle on both success and failure.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }

    /**
     * @return 获取设备序列号
     */
    public static String getSnCode() {
        // A null or empty serial is reported as "unknown".
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial)) {
            serial = "unknown";
            return serial;
        }

        return serial;
    }


    /**
     * 获取手机 新的 mac
     */
    public static String getNewMac() {
        try {
            // Only the interface named "wlan0" (case-insensitive) is used; null is returned when
            // it is absent or has no hardware address.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a colon, and the
                        // trailing colon is then removed, so six bytes give a 17-character string
                        // such as "AA:BB:CC:DD:EE:FF".
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取用户设置的 androidId
     */
    @SuppressWarnings("deprecation")
    public static String getAndroid(Context context) {
        if (null == context) {
            return "unknown";
        }
        String result = SpUtil.getString("jzandroidid");
        if (isNotBlank(result)) {
            return result;
        }
        String android = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty system ID is stored as "unknown", so later calls return that placeholder from
        // the cache without asking the system again.
        if (TextUtils.isEmpty(android)) {
            android = "unknown";
            SpUtil.saveString("jzandroidid", android);
            return android;
        } else {
            SpUtil.saveString("jzandroidid", android);
            return android;
        }
    }

    /**
     * 获取设备校验Id
     */
    public static String getCheckUid(Context context) {
        // The check ID comes from another package's content provider when that package is
        // installed, the cursor has exactly one column and its first row holds a non-null string;
        // that value is not cached.
        if (null == context) return "";
        String s = "";
        try {
            if (isInstalledPackage(context, "com.woo.center")) {
                Uri mUri = Uri.parse("content://com.woo.center.provider/checkId");
                Cursor c = context.getContentResolver().query(mUri, null, null, null, null);
                if (c != null) {
                    if (c.getColumnCount() != 1) {
                    } else if (c.moveToNext() && c.getString(0) != null) {
                        s = c.getString(0);
                    }
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a provider value, a cached ID is reused; otherwise an MD5 of device fields plus
        // a random UUID is generated and cached, making it unique per install rather than
        // derivable from the device.
        if (isBlank(s)) {
            String cachedCheckUid = SpUtil.getString("jzcheckuid");
            if (isNotBlank(cachedCheckUid)) {
                return cachedCheckUid;
            }

            String DEVICE = (Build.DEVICE);
            if (DEVICE == null)
                DEVICE = "";

            String BUILD_ID = (Build.ID);
            if (BUILD_ID == null)
                BUILD_ID = "";

            String MANUFACTURER = (Build.MANUFACTURER);
            if (MANUFACTURER == null)
                MANUFACTURER = "";
            String finalCheckUid = stringToMd5(DEVICE + BUILD_ID + MANUFACTURER + UUID.randomUUID().toString());

            SpUtil.saveString("jzcheckuid", finalCheckUid);
            return finalCheckUid;
        } else {
            return s;
        }
    }

    /**
     * NameNotFoundException is the signal that the package is absent.
     */
    public static boolean isInstalledPackage(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return info != null;
    }

    /**
     * 将String类型 里面的 空格，制表符全部去掉
     */
    public static String filterCidString(String str) {
        // Removes spaces, tabs, newlines and NUL characters but keeps others such as carriage
        // returns; e.g. "a b\tc" gives "abc".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int len = str.length();
        // 将字符串转为字符数组
        char[] chars = str.toCharArray();
        // Compacts in place: k is the next write slot and never exceeds i, so kept characters
        // shift left and copyOf trims the array to length k.
        int k = 0;
        char c = '\0';
        for (int i = 0; i < len; i++) {
            c = chars[i];
            if (' ' == c || '\t' == c || '\n' == c || '\0' == c) {
                continue;
            }
            if (i != k) {
                chars[k] = c;
            }
            k++;
        }
        char[] newChars = Arrays.copyOf(chars, k);
        return new String(newChars);
    }

    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    public static boolean isNotBlank(String str) {
        // trim drops all characters up to U+0020, so a string of only whitespace or control
        // characters counts as blank.
        return str != null && !"".equals(str) && str.trim().length() != 0;
    }

    /** 以 "[" 开头按 JSONArray 解析，否则按 JSONObject 解析 */
    public static boolean isJson(String str) {
        try {
            // The string must be non-empty and non-null; only JSONException maps to false, so
            // exceptions from substring reach the caller.
            if ("[".equals(str.substring(0, 1))) {
                new JSONArray(str);
                return true;
            }
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void mergeJSONObject(final JSONObject junior, final JSONObject senior) throws JSONException {

        // Every key of junior is written into senior, replacing any value senior already holds
        // under that key; nested arrays and objects are deep-copied first so later changes to
        // junior do not show up in senior.
        Iterator<String> iterator = junior.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = junior.get(key);
            if (value instanceof JSONArray) {
                value = formatJSONArray(((JSONArray) value));
            } else if (value instanceof JSONObject) {
                value = formatJSONObject(((JSONObject) value));
            }
            senior.put(key, value);
        }
    }

    public static JSONArray formatJSONArray(final JSONArray array) {

        final JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i ++) {
            // opt returns null for a missing element; such entries are skipped, so later elements
            // move to lower indexes in the copy, while JSONObject.NULL is a real object and is
            // kept.
            Object value = array.opt(i);
            if (value != null) {
                if (value instanceof JSONArray) {
                    value = formatJSONArray(((JSONArray) value));
                } else if (value instanceof JSONObject) {
                    value = formatJSONObject(((JSONObject) value));
                }
                result.put(value);
            }
        }
        return result;
    }

    /**
     * Builds a deep copy; a key whose value cannot be read is printed and left out of the result.
     */
    public static JSONObject formatJSONObject(final JSONObject obj) {

        final JSONObject result = new JSONObject();
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = obj.get(key);
                if (value instanceof JSONArray) {
                    value = formatJSONArray(((JSONArray) value));
                } else if (value instanceof JSONObject) {
                    value = formatJSONObject(((JSONObject) value));
                }
                result.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    public static void logTraces(final CharSequence message) {

        // Walks the current stack from the innermost frame and logs the message at info level with
        // the file and line of the first frame that has a line number and whose class passes
        // filterClass, i.e. the first caller outside Utils.
        for (StackTraceElement stack : new Throwable().getStackTrace()) {
            final int line = stack.getLineNumber();
            if (line > 0) {
                final String name = stack.getClassName();
                Class<?> clazz = null;
                try {
                    // A frame class that cannot be loaded is printed and skipped; if no frame
                    // qualifies, nothing is logged.
                    clazz = Class.forName(name);
                    if (!filterClass(clazz)) {
                        Log.i(TAG, "(" + stack.getFileName() + ":" + line + ") " + message.toString());
                        break;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logD(final String message) {
        logTraces(message);
    }

    /**
     * Frames from Utils, interfaces and abstract classes are skipped so the logged location points
     * at a concrete caller.
     */
    public static boolean filterClass(final Class<?> clazz) {

        if (Utils.class.equals(clazz)) {
            return true;
        }

        if (clazz.isInterface()) {
            return true;
        }

        if (Modifier.isAbstract(clazz.getModifiers())) {
            return true;
        }

        return false;
    }

    public static String stringToMd5(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        //定义一个字节数组
        byte[] secretBytes = null;
        // getBytes uses the platform default charset, so the same text can hash differently where
        // another charset is the default.
        try {
            // 获取MD5摘要算法
            MessageDigest md = MessageDigest.getInstance("MD5");
            //对字符串计算摘要
            md.update(plainText.getBytes());
            //获得摘要数据
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        //将摘要数据逐字节转换为两位16进制数字
        StringBuilder md5code = new StringBuilder();
        for (byte b : secretBytes) {
            // Masking with 0xff makes the byte unsigned, and single digits get a leading zero:
            // 0x0A becomes "0a", so the result always has 32 hex characters.
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            md5code.append(hex);
        }
        return md5code.toString();
    }

    public static boolean checkAndroidId(String data) {
        // "unknown" and "undefined" are rejected case-insensitively; the ID must also be at least
        // four characters after trimming and not made only of zeros: "0000" becomes "" once zeros
        // are removed and is rejected.
        if (isBlank(data)
                || "unknown".equals(data.toLowerCase())
                || "undefined".equals(data.toLowerCase())) {
            return false;
        }
        String temp = data.trim();
        if (temp.length() < 4) {
            return false;
        }
        String withoutZeros = data.replace("0", "");
        if (withoutZeros.length() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Unlike checkAndroidId, the placeholder checks are case-sensitive and the minimum trimmed
     * length is six; a fixed list of literal values is rejected afterwards.
     */
    public static boolean checkOaid(String data) {
        if (isBlank(data)
                || "unknown".equals(data)
                || "undefined".equals(data)) {
            return false;
        }
        String temp = data.trim();
        if (temp.length() < 6) {
            return false;
        }
        if ("unknown".equals(data)
                || "00000000-0000-0000-0000-000000000000".equals(data)
                || "idknnonuw".equals(data)
                || "idonwknnu".equals(data)
                || "ldonwknnu".equals(data)
                || "idunknown".equals(data)) {
            return false;
        }
        return true;
    }

    public static boolean checkOrderNo(String data) {
        if (isBlank(data)
                || "unknown".equals(data)
                || "undefined".equals(data)
                || "nil".equals(data)) {
            return false;
        }
        // Requires at least seven characters after trimming.
        String temp = data.trim();
        return temp.length() > 6;
    }

    // 是否是数字
    public static boolean checkStrIsNum(String data) {
        if (isBlank(data)) {
            return false;
        }
        try {
            // BigDecimal alone accepts forms such as "1e5" or "+3", so the pattern adds the
            // stricter shape: "1e5" parses but fails the pattern and gives false, while "-12.50"
            // passes both.
            new BigDecimal(data);
        } catch (Exception e) {
            return false;
        }

        return NUMBER_PATTERN.matcher(data).matches();
    }

    /** 是否存在某个类 */
    public static boolean hasClass(String className) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
