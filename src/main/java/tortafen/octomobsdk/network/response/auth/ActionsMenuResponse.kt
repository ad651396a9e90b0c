/*
 * Holds menu-button visibility, background color and floating-button position and size parsed from
 * JSON; saveToPref copies every value into PrefGame, putting a fixed default in place of each
 * missing field so PrefGame never receives null.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName

import tortafen.octomobsdk.shared.PrefGame

/**
 * response data class.
 */
data class ActionsMenuResponse(

    @SerializedName("show_bt_server")
    val showBtServer: Boolean? = null,

    @SerializedName("show_bt_exit")
    val showBtExit: Boolean? = null,

    @SerializedName("show_bt_auth")
    val showBtAuth: Boolean? = null,

    @SerializedName("show_bt_community")
    val showBtCommunity: Boolean? = null,

    @SerializedName("show_bt_support")
    val showBtSupport: Boolean? = null,

    @SerializedName("bg_color")
    val bgColor: String? = null,

    @SerializedName("show_bt_buy")
    val showBtBuy: Boolean? = null,

    @SerializedName("show_floating_button")
    val showFloatingButton: Boolean? = false,

    @SerializedName("fb_x_Percent")
    val fbXPercent: Int? = null,

    @SerializedName("fb_y_Percent")
    val fbYPercent: Int? = null,

    @SerializedName("fb_width")
    val fbWidth: Int? = null,

    @SerializedName("fb_height")
    val fbHeight: Int? = null,

    @SerializedName("supportKeys")
    var supportKeys: SupportKeys? = null

) {

    /**
     * save values to shared-prefs
     */
    internal fun saveToPref() {

        // A null, absent flag shows the button, so only an explicit false hides it.
        PrefGame.showBtServer = showBtServer ?: true
        PrefGame.showBtExit = showBtExit ?: true
        PrefGame.showBtAuth = showBtAuth ?: true
        PrefGame.showBtCommunity = showBtCommunity ?: true
        PrefGame.showBtSupport = showBtSupport ?: true
        PrefGame.showBtBuy = showBtBuy ?: true
        // Falls back to the fixed color string when bg_color is absent.
        PrefGame.bgColor = bgColor ?: "#66000000"
        // Unlike the other buttons, the floating button stays hidden unless the response sets it
        // true.
        PrefGame.showFloatingButton = showFloatingButton ?: false
        // Missing position and size values are stored as 0.
        PrefGame.fbXPercent = fbXPercent ?: 0
        PrefGame.fbYPercent = fbYPercent ?: 0
        PrefGame.fbWidth = fbWidth ?: 0
        PrefGame.fbHeight = fbHeight ?: 0

        // Both link flags become true when supportKeys or its field is null.
        PrefGame.useAuthToken4SupportLinks = supportKeys?.useAuthToken4SupportLinks ?: true
        PrefGame.useAuthToken4CommunityLinks = supportKeys?.useAuthToken4CommunityLinks ?: true
    }

}
