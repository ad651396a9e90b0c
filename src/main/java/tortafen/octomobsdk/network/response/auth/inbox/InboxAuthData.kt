/*
 * Gson model of a reply carrying one nullable token.
 */
package tortafen.octomobsdk.network.response.auth.inbox

import com.google.gson.annotations.SerializedName

data class InboxAuthData(
    @SerializedName("token") val token: String? = null
)
