/*
 * Holds settings parsed by Gson; saveToPref copies each non-null field into PrefSupport, so absent
 * or null keys leave earlier stored values in place.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefSupport

data class FuckGp(
    @SerializedName("show_proceed_button")
    val showProceedButton: Boolean? = true,
    @SerializedName("pay_error_fallback_url")
    val payErrorFallbackUrl: String? = null,
    @SerializedName("pre_order_popup_urls")
    val preOrderPopupUrls: Array<PreOrderPopupUrlsItem>? = null,
    @SerializedName("is_full_screen")
    val isFullScreen: Boolean? = false

) {
    internal fun saveToPref(){
        payErrorFallbackUrl?.let { PrefSupport.payErrorFallbackUrl = it }
        preOrderPopupUrls?.let { preOrderPopupUrls ->
            PrefSupport.preOrderPopupUrls.clear()
            PrefSupport.preOrderPopupUrls.addAll(
                preOrderPopupUrls.map { popupUrl ->
                    "${popupUrl.locale}|${popupUrl.url}"
                }
            )
        }
        showProceedButton?.let { PrefSupport.showProceedButton = it }
        isFullScreen?.let { PrefSupport.isFuckGpFullScreen = it }
    }
}
