/*
 * Stamps every outgoing request with client identity headers: the stored user and advertising ids,
 * client version and store platform, analytics ids, the Android secure device id and the system
 * http.agent. Values are read on each request, so ids stored later still reach later calls.
 * Nullable ids fall back to empty strings, so the header is sent empty rather than left out.
 */
package app.auth

import android.provider.Settings
import com.my.tracker.MyTracker
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefUser
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class DeviceHeadersInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so these headers sit beside any the caller set. Because User-Agent is
        // already present, OkHttp's bridge step does not add its own default.
        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder =
            original.newBuilder().addHeader(
                "Octo-Unique-User-ID",
                PrefUser.internalClientId ?: ""
            )
                .addHeader("Octo-Advertising-ID", PrefUser.adverstingClientId ?: "")
                .addHeader("Octo-Client-Version", "1.7.45")
                .addHeader("Octo-Client-Platform", PrefGame.getStoreName())
                .addHeader("Octo-AppsFlyer-ID", PrefAnalytics.AppsFlyerUID)
                .addHeader("Octo-MyTracker-Id", MyTracker.getInstanceId(TortaFen.getInstance().application))
                .addHeader(
                    "Octo-AppMetrica-DeviceId-Hash",
                    PrefAnalytics.appMetricaDeviceIdHash ?: ""
                )
                .addHeader(
                    "Octo-Firebase-AppInstanceID",
                    PrefAnalytics.FirebaseAppInstanceId
                )
                .addHeader(
                    "Octo-Device-ID",
                    Settings.Secure.getString(
                        TortaFen.getInstance().application.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                )
                .addHeader("User-Agent", System.getProperty("http.agent"))

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
