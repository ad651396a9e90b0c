/*
 * Gson body that sends one required value under key "lang".
 */
package tortafen.octomobsdk.network.request

import com.google.gson.annotations.SerializedName

data class SwitchLangRequest(
    @SerializedName("lang")
    val lang: String
)
