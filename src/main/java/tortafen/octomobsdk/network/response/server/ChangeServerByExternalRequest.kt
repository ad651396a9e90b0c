/*
 * Gson request body holding an optional server id sent as externalServerId.
 */
package tortafen.octomobsdk.network.response.server

import com.google.gson.annotations.SerializedName

data class ChangeServerByExternalRequest(
    @SerializedName("externalServerId")
    var externalServerId: String? = null
)
