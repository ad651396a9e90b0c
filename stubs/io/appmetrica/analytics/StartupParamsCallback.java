// Stand-in for the AppMetrica SDK (io.appmetrica.analytics:analytics): the callback of
// AppMetrica.requestStartupParams, with its Result (device id hash) and error Reason.
package io.appmetrica.analytics;

public interface StartupParamsCallback {

    void onReceive(Result result);

    void onRequestError(Reason reason, Result result);

    final class Result {

        public final String deviceIdHash;

        public Result(String deviceIdHash) {
            this.deviceIdHash = deviceIdHash;
        }
    }

    final class Reason {

        public static final Reason UNKNOWN = new Reason("UNKNOWN");

        public final String value;

        public Reason(String value) {
            this.value = value;
        }
    }
}
