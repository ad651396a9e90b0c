// Stand-in for RuStore Pay SDK's IntentInteractor (ru.rustore.sdk.pay): takes the deep-link intent
// that returns to the app from a payment. The stand-in's payment answers at once, so no payment
// sheet is left waiting for it; the hand-over is logged.
package ru.rustore.sdk.pay

import android.content.Intent
import android.util.Log

class IntentInteractor internal constructor() {

    fun proceedIntent(intent: Intent?) {
        Log.i("RuStorePay", "proceedIntent ${intent?.action} ${intent?.data}: no payment awaits a return")
    }
}
