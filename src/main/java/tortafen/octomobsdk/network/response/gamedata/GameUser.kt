/*
 * Gson-mapped user record; guid and id stay zero when absent.
 */
package tortafen.octomobsdk.network.response.gamedata

import com.google.gson.annotations.SerializedName

data class GameUser(
    @SerializedName("guid")
    var guid: Long = 0,
    @SerializedName("id")
    var id: Long = 0,
)
