package com.zensatra.statistics.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Sends statistics and ad reports to the log server, one at a time on a background thread, as
 * form posts (Utils.getParams). A report whose server is not configured (the URL has no host) is
 * only logged.
 */
public final class LogSender {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private LogSender() {
    }

    public static synchronized void send(final String url, final Map<String, String> params) {
        final String body = Utils.getParams(params);
        Log.d(Utils.TAG, "report " + url + " " + body);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Log.w(Utils.TAG, "no log server configured, report not sent");
            return;
        }
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> post(url, body));
    }

    /**
     * Adds the fields every report carries (package, version, time) and the pairs keys[i]=values[i]
     * (extra keys or values are dropped, a null value is sent empty), then sends the report.
     */
    public static void send(String url, Map<String, String> params, Context context, String[] keys, String[] values) {
        if (context != null) {
            params.put("package", Utils.getPackageName(context));
            params.put("version", Utils.getPackVersion(context));
        }
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        if (keys != null && values != null) {
            for (int i = 0; i < Math.min(keys.length, values.length); i++) {
                if (keys[i] != null) {
                    params.put(keys[i], values[i] == null ? "" : values[i]);
                }
            }
        }
        send(url, params);
    }

    /** Sends what is queued (waiting up to two seconds) and stops the thread. */
    public static synchronized void close() {
        executor.shutdown();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            int answerLength = 0;
            try (InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (is != null) {
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = is.read(buffer)) != -1) {
                        answerLength += n;
                    }
                }
            }
            Log.d(Utils.TAG, "report sent " + url + " -> " + code + " (" + answerLength + " bytes)");
        } catch (IOException e) {
            Log.w(Utils.TAG, "report failed " + url + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
