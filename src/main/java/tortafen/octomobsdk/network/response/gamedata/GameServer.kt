/*
 * Gson-mapped server record; missing JSON fields leave externalId null and id zero.
 */
package tortafen.octomobsdk.network.response.gamedata

import com.google.gson.annotations.SerializedName

data class GameServer(
    @SerializedName("external_id")
    var externalId: String? = null,
    @SerializedName("id")
    var id: Long = 0,
)
