/*
 * Gson body for social login: external id, access token and API version are mutable and null by
 * default, force defaults to false, and locale is built from PrefGame at construction.
 */
package tortafen.octomobsdk.network.request

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame

data class SocialLoginRequest(
    @SerializedName("external_id")
    var externalId: String? = null,
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("api_version")
    var apiVersion: String? = null,
    @SerializedName("force")
    var force: Boolean? = false,
    @SerializedName("locale")
    val locale: String? = "${PrefGame.currentLang}_${PrefGame.currentCounty}",
)
