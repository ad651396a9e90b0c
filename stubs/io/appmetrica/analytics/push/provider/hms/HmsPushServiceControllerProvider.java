// Stand-in for the AppMetrica Push HMS provider (io.appmetrica.analytics:push-provider-hms): names
// Huawei Mobile Services as the push transport for AppMetricaPush.activate(context, provider).
package io.appmetrica.analytics.push.provider.hms;

import android.content.Context;

public class HmsPushServiceControllerProvider {

    private final Context context;

    public HmsPushServiceControllerProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getTransport() {
        return "hms";
    }

    public Context getContext() {
        return context;
    }
}
