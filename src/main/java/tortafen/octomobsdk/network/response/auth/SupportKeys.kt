/*
 * Gson model of two flags that default to true when their keys are absent; an explicit JSON null
 * stays null.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName

data class SupportKeys(
    @SerializedName("useAuthToken4SupportLinks")
    val useAuthToken4SupportLinks: Boolean? = true,
    @SerializedName("useAuthToken4CommunityLinks")
    val useAuthToken4CommunityLinks: Boolean? = true,
)
