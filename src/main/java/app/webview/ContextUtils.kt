/*
 * Returns an Activity unchanged. Any other context is wrapped with createConfigurationContext
 * using a new default Configuration.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

object ContextUtils {
    fun wrapWithConfiguration(context: Context): Context {
        return if (context is Activity) {
            context
        } else {
            context.createConfigurationContext(Configuration())
        }
    }
}
