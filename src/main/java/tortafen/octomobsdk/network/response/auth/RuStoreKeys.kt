/*
 * Gson model of two nullable strings whose JSON keys reuse the camelCase property names.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName

data class RuStoreKeys(
    @SerializedName("applicationId")
    val applicationId: String? = null,
    @SerializedName("deepLinkScheme")
    val deepLinkScheme: String? = null,
)
