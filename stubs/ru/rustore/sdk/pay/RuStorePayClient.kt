// Stand-in for RuStore Pay SDK's RuStorePayClient (ru.rustore.sdk.pay): the entry to the product,
// purchase and intent interactors. It works only while the RuStore app is installed, as the SDK does,
// and a purchase ends unpaid (cancelled) unless a test sets testOnlyPaid.
package ru.rustore.sdk.pay

import android.app.ActivityThread
import android.content.Context
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.util.RuStoreUtils

class RuStorePayClient private constructor() {

    private val productInteractor = ProductInteractor()
    private val purchaseInteractor = PurchaseInteractor()
    private val intentInteractor = IntentInteractor()

    fun getProductInteractor(): ProductInteractor = productInteractor

    fun getPurchaseInteractor(): PurchaseInteractor = purchaseInteractor

    fun getIntentInteractor(): IntentInteractor = intentInteractor

    companion object {
        /**
         * Test-only switch: when true a purchase completes as paid. No main code sets it; only a
         * test may, to reach the success path.
         */
        @Volatile
        @JvmStatic
        var testOnlyPaid: Boolean = false

        /** The SDK sets itself up from the application it runs in; so does this stand-in. */
        val instance: RuStorePayClient by lazy { RuStorePayClient() }

        internal fun application(): Context = ActivityThread.currentApplication()

        /** Null when the RuStore app is installed, else the error the SDK gives. */
        internal fun notInstalledError(): RuStoreNotInstalledException? =
            if (RuStoreUtils.isRuStoreInstalled(application())) null else RuStoreNotInstalledException()
    }
}
