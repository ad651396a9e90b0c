/*
 * Gson body for a billing session with user, server and optional options.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefSession

data class BillingSessionRequest(
    @SerializedName("gameUserId")
    val gameUserId: Long = PrefSession.gameUserId,
    @SerializedName("gameServerId")
    val gameServerId: Long = PrefSession.gameServerId,
    @SerializedName("options")
    var options: BillingOptions? = null
)
