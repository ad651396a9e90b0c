/*
 * Gson request body naming a numeric server id, which defaults to zero.
 */
package tortafen.octomobsdk.network.response.server

import com.google.gson.annotations.SerializedName

data class ChangeServerRequest(
    @SerializedName("serverId")
    var serverId: Int = 0
)
