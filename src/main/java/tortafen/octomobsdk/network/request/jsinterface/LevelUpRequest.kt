package tortafen.octomobsdk.network.request.jsinterface

import com.google.gson.annotations.SerializedName

import tortafen.octomobsdk.shared.PrefSession

/**
 * serverId defaults to PrefSession.gameServerId, read each time an instance is built without one.
 */
data class LevelUpRequest (
    @SerializedName("level")
    val level: Int? = null,
    @SerializedName("serverId")
    val serverId: Long? = PrefSession.gameServerId
)
