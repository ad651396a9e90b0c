/*
 * Gson model holding a one-time code, null when the response lacks it.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName

data class JWTResponse(
    @SerializedName("one_time_code")
    val oneTimeCode: String? = null,
)
