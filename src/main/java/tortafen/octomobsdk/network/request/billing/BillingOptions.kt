/*
 * Gson-serialized billing options; the sku property goes out under the externalPackId key.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.annotations.SerializedName

data class BillingOptions (
    @SerializedName("transit")
    var transit: Any? = null,
    @SerializedName("externalPackId")
    var sku: String? = null
)
