package app.billing

import android.os.Handler
import android.util.Log
import app.error.SdkException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import tortafen.octomobsdk.features.billing.Pay

/**
 * Listener for BillingClient setup callbacks.
 *
 * Handles connection lifecycle including successful connection, disconnection with retry,
 * and initial billing setup completion.
 *
 * @param pay Reference to Pay instance for callbacks and state management
 */
internal class BillingSetupListener(
    private val pay: Pay
) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        Log.e("Acme.Pay", "onBillingServiceDisconnected")
        Handler().postDelayed({ reconnect(pay) }, 15000)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            pay.onReady?.invoke()
            pay.stopProcess()
            pay.restore()
        } else {
            pay.isProcessTransaction = false
            val code = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            pay.onErrorProcess(code, SdkException(debugMessage), showToUser = false)
        }
    }

    companion object {
        /**
         * Reconnect to Google Play Billing service after disconnection.
         *
         * @param pay The Pay instance to reconnect
         */
        fun reconnect(pay: Pay) {
            pay.createBillingConnection()
        }
    }
}
