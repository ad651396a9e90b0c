/*
 * Gson body with one optional nickname, null when not given.
 */
package tortafen.octomobsdk.network.request.jsinterface

import com.google.gson.annotations.SerializedName

data class EntranceRequest(
    @SerializedName("nickname")
    val nickname: String? = null
)
