/*
 * Toggles a view's visibility and tags a WebView's user agent with the SDK name, SDK version and
 * Android version.
 */
package app.api

import android.view.View
import android.webkit.WebView
import app.device.DeviceInfoProvider

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            // GONE also removes the view from layout, unlike INVISIBLE.
            view.visibility = View.GONE
        }
    }

    fun appendSdkUserAgent(view: WebView) {
        val sdkUserAgentTag = "OctoSDK"
        val sdkUserAgentVersion = "1.7.45"
        // The contains check stops repeated calls on the same WebView from adding the tag twice.
        if (!view.settings.userAgentString.contains(sdkUserAgentTag)) {
            view.settings.userAgentString += " ${sdkUserAgentTag}/${sdkUserAgentVersion} (Android ${DeviceInfoProvider.getAndroidVersion(view.context)})"
        }
    }
}

/** VISIBLE when true, GONE otherwise (see [ViewUtils.setVisible]). */
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
