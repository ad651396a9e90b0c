// Stand-in for the AppMetrica Push SDK (io.appmetrica.analytics:push-v2): activate registers a push
// transport (Firebase by default, or the one a provider names) and prints each new one on stdout.
package io.appmetrica.analytics.push;

import android.content.Context;

import io.appmetrica.analytics.push.provider.hms.HmsPushServiceControllerProvider;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AppMetricaPush {

    private static final Set<String> transports = new LinkedHashSet<>();

    private AppMetricaPush() {
    }

    public static void activate(Context context) {
        register(context, "firebase");
    }

    public static void activate(Context context, HmsPushServiceControllerProvider provider) {
        register(provider.getContext(), provider.getTransport());
    }

    private static synchronized void register(Context context, String transport) {
        if (transports.add(transport)) {
            System.out.println("AppMetricaPush activate " + transport + " package=" + context.getPackageName() + " transports=" + transports);
        }
    }
}
