package tortafen.octomobsdk

import android.app.Application

/**
 * A factory for creating instances of the TortaFen class.
 */
object TortaFenFactory: (Application, String, String) -> TortaFen {


    /**
     * Creates a new instance of the TortaFen class.
     *
     * @param application The Android application instance.
     * @param secret The SDK secret.
     * @param baseUrl The base URL.
     * @return The created TortaFen instance.
     */
    override fun invoke(application: Application, secret: String, baseUrl: String): TortaFen {
        // Each call builds a new TortaFen. SingletonHolder invokes its creator only once.
        return TortaFen(application, secret, baseUrl)
    }


}
