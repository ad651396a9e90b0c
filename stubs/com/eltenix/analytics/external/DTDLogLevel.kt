// Stand-in for the renamed devtodev analytics SDK (com.eltenix.analytics.external): the log level
// of DTDAnalyticsConfiguration.
package com.eltenix.analytics.external

enum class DTDLogLevel {
    Debug,
    Error
}
