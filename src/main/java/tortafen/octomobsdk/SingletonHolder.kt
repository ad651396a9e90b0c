package tortafen.octomobsdk

import android.app.Application
import app.error.SdkException

/**
 * A singleton holder class for creating and managing a parameterized singleton instance.
 *
 * @param creator A lambda function that creates an instance of the singleton type.
 *
 */
open class SingletonHolder<out T: Any, in App: Application, in SECRET: String, in URL: String>(
    private var creator: ((App, SECRET, URL) -> T)?
) {

    /**
     * The instance of the singleton.
     *
     * @property instance The singleton instance.
     */
    @Volatile private var _instance: T? = null

    /**
     * The singleton instance as a property (same as [getInstance]).
     */
    val instance: T
        @JvmName("instanceValue") get() = getInstance()

    /**
     * Gets the singleton instance.
     *
     * @return The singleton instance.
     * @throws SdkException If the instance has not been initialized using [init].
     */
    fun getInstance(): T {
        // instance is volatile. The lock is taken only while it is null, and the call throws until
        // init has run.
        return _instance ?: synchronized(this) {
            _instance ?: throw SdkException("Please, init() the TortaFen SDK first.", 0)
        }
    }

    /**
     * Initializes the singleton instance with the provided parameters.
     *
     * @param app The application instance.
     * @param secret The secret used for initialization.
     * @param baseUrl The base URL used for initialization.
     */
    fun init(app: App, secret: SECRET, baseUrl: URL){
        // Works once: creator is cleared afterwards, so a second call fails on creator!!.
        _instance = creator!!(app, secret, baseUrl)
        creator = null
    }
}
