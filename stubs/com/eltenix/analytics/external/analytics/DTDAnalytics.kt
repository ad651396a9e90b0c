// Stand-in for the renamed devtodev analytics SDK (com.eltenix.analytics.external): DTDAnalytics as
// the project calls it. initialize keeps the app key and configuration and prints them on stdout;
// once initialized, each custom event, level-up and real-currency payment is printed as one line
// (before that they are dropped, logged as errors). The current level is kept and sent with them.
package com.eltenix.analytics.external.analytics

import android.content.Context
import android.util.Log
import com.eltenix.analytics.external.DTDLogLevel

object DTDAnalytics {

    private const val TAG = "DTDAnalytics"

    private var appKey: String? = null
    private var configuration = DTDAnalyticsConfiguration()
    private var currentLevel: Int? = null

    fun initialize(appKey: String, analyticsConfiguration: DTDAnalyticsConfiguration, context: Context) {
        this.appKey = appKey
        configuration = analyticsConfiguration
        println("DTDAnalytics initialize $appKey userId=${analyticsConfiguration.userId} " +
                "logLevel=${analyticsConfiguration.logLevel} package=${context.packageName}")
    }

    fun customEvent(eventName: String) {
        record("event $eventName")
    }

    fun customEvent(eventName: String, customEventParameters: DTDCustomEventParameters) {
        record("event $eventName $customEventParameters")
    }

    fun setCurrentLevel(currentLevel: Int) {
        this.currentLevel = currentLevel
        if (configuration.logLevel == DTDLogLevel.Debug) Log.d(TAG, "current level $currentLevel")
    }

    fun levelUp(level: Int) {
        record("levelUp $level")
    }

    fun realCurrencyPayment(orderId: String, price: Double, productId: String, currencyCode: String) {
        record("realCurrencyPayment orderId=$orderId price=$price productId=$productId currency=$currencyCode")
    }

    private fun record(what: String) {
        if (appKey == null) {
            Log.e(TAG, "$what dropped: DTDAnalytics is not initialized")
            return
        }
        println("DTDAnalytics $what userId=${configuration.userId} level=$currentLevel")
        if (configuration.logLevel == DTDLogLevel.Debug) Log.d(TAG, what)
    }
}
