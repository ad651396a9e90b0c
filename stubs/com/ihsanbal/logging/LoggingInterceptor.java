// Stand-in for com.github.ihsanbal:LoggingInterceptor (not served by the registry): an OkHttp
// interceptor that, when loggable, writes each request and its response to the Android log at the
// priority and under the tags given to its Builder, at the Level given. With the Android Studio 3
// log hack on, the tag alternates between two spellings so Logcat does not merge consecutive entries.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs one line per request at BASIC and one per response or failure, and passes calls straight
 * through when not loggable. The real library prints framed multi-line blocks and has levels
 * beyond BASIC.
 */
public class LoggingInterceptor implements Interceptor {

    private final boolean loggable;
    private final Level level;
    private final int priority;
    private final String requestTag;
    private final String responseTag;
    private final boolean logHack;
    private int hackIndex;

    private LoggingInterceptor(Builder builder) {
        this.loggable = builder.loggable;
        this.level = builder.level;
        this.priority = builder.priority;
        this.requestTag = builder.requestTag;
        this.responseTag = builder.responseTag;
        this.logHack = builder.logHack;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!loggable) {
            return chain.proceed(request);
        }
        switch (level) {
            case BASIC:
                log(requestTag, "--> " + request.method() + " " + request.url());
                break;
        }
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log(responseTag, "<-- HTTP FAILED " + request.url() + " : " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        switch (level) {
            case BASIC:
                String message = response.message().isEmpty() ? "" : " " + response.message();
                log(responseTag, "<-- " + response.code() + message + " " + response.request().url()
                        + " (" + tookMs + "ms)");
                break;
        }
        return response;
    }

    private synchronized void log(String tag, String line) {
        String logTag = tag;
        if (logHack) {
            hackIndex ^= 1;
            logTag = (hackIndex == 0 ? ". " : " .") + tag;
        }
        Log.println(priority, logTag, line);
    }

    public static class Builder {

        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.DEBUG;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";
        private boolean logHack;

        public Builder loggable(boolean isDebug) {
            this.loggable = isDebug;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder enableAndroidStudio_v3_LogsHack(boolean useHack) {
            this.logHack = useHack;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
