/*
 * Holds Zendesk support settings parsed by Gson, and saveToPref copies all three into PrefSupport.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefSupport

data class Zendesk(
    @SerializedName("zendeskUrl") val zendeskUrl: String? = null,
    @SerializedName("clientId") val clientId: String? = null,
    @SerializedName("appId") val appId: String? = null
) {

    fun saveToPref() {
        with(PrefSupport) {
            // Inside with(PrefSupport) a bare zendeskUrl names PrefSupport's property, so the
            // qualifier is needed to read this object's value.
            zendeskUrl = this@Zendesk.zendeskUrl
            zendeskClientId = clientId
            zendeskAppId = appId
        }
    }
}
