/*
 * Gson-mapped payment system entry, where each JSON key binds through @SerializedName to a
 * nullable property that defaults to null, so absent keys stay null.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.annotations.SerializedName

data class PaySystem(
    @SerializedName("showSwitchHint")
    val showSwitchHint: Boolean? = null,
    @SerializedName("showPlatboxShutdownHint")
    val showPlatboxShutdownHint: Boolean? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("switchWidget")
    val switchWidget: String? = null
)
