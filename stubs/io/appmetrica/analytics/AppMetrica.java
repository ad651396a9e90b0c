// Stand-in for the AppMetrica SDK (io.appmetrica.analytics:analytics): AppMetrica as the project
// calls it. activate keeps the API key and prints it on stdout; each reported event is printed as
// one line (reporting before activation or with a blank name throws ValidationException, as the
// SDK does); startup params answer the device id hash, made from the device and the app.
package io.appmetrica.analytics;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class AppMetrica {

    private static final String DEVICE_ID_HASH = "appmetrica_device_id_hash";

    private static AppMetricaConfig activeConfig;

    private AppMetrica() {
    }

    public static void activate(Context context, AppMetricaConfig config) {
        activeConfig = config;
        System.out.println("AppMetrica activate " + config.apiKey + " package=" + context.getPackageName());
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (activeConfig == null) {
            throw new ValidationException("AppMetrica is not activated: call AppMetrica.activate first");
        }
        if (eventName == null || eventName.trim().isEmpty()) {
            throw new ValidationException("Event name is blank");
        }
        System.out.println("AppMetrica event " + eventName + " " + attributes);
    }

    public static void requestStartupParams(Context context, StartupParamsCallback callback, List<String> params) {
        if (!params.contains(DEVICE_ID_HASH)) {
            callback.onRequestError(StartupParamsCallback.Reason.UNKNOWN, new StartupParamsCallback.Result(null));
            return;
        }
        callback.onReceive(new StartupParamsCallback.Result(deviceIdHash(context)));
    }

    private static String deviceIdHash(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "appmetrica|" + context.getPackageName() + "|" + (androidId == null ? "" : androidId);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, Arrays.copyOf(digest, 8)).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
