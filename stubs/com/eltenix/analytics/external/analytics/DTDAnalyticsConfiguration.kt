// Stand-in for the renamed devtodev analytics SDK (com.eltenix.analytics.external): the configuration
// given to DTDAnalytics.initialize (user id and log level).
package com.eltenix.analytics.external.analytics

import com.eltenix.analytics.external.DTDLogLevel

class DTDAnalyticsConfiguration {
    var userId: String? = null
    var logLevel: DTDLogLevel = DTDLogLevel.Error
}
