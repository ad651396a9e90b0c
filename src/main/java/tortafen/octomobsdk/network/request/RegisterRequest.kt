/*
 * Gson body for registration, whose locale defaults to the PrefGame language and country joined by
 * an underscore, read anew for each instance.
 */
package tortafen.octomobsdk.network.request

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefGame

data class RegisterRequest(
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("force")
    val force: Boolean? = false,
    @SerializedName("locale")
    val locale: String? = "${PrefGame.currentLang}_${PrefGame.currentCounty}",
)
