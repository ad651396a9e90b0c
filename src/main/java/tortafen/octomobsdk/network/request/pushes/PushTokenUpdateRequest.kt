package tortafen.octomobsdk.network.request.pushes

import com.google.gson.annotations.SerializedName

import tortafen.octomobsdk.shared.PrefSession

/**
 * gameUserId becomes null unless PrefSession.gameUserId is positive (0 gives null); provider
 * defaults to "firebase"; token has no default and must be passed.
 */
data class PushTokenUpdateRequest(
    @SerializedName("game_user_id")
    var gameUserId: Long? = if (PrefSession.gameUserId>0) PrefSession.gameUserId else null,
    @SerializedName("provider")
    var provider: String = "firebase",
    @SerializedName("token")
    var token: String
)
