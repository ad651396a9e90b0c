/*
 * An activity that closes itself just after it is created, by posting finish() to run one
 * millisecond later.
 */
package tortafen.octomobsdk.features.analytics

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity

internal class AppsFlyerTechnoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-argument Handler uses the looper of the thread running onCreate, which is the
        // main thread.
        Handler().postDelayed({
            finish()
        }, 1)
    }
}
