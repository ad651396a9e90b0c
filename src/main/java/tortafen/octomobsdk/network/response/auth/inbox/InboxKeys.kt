/*
 * Gson model of a reply carrying one nullable url.
 */
package tortafen.octomobsdk.network.response.auth.inbox

import com.google.gson.annotations.SerializedName

data class InboxKeys(
    @SerializedName("url") val url: String? = null
)
