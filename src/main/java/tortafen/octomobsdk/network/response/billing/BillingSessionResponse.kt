/*
 * Gson maps a billing session reply onto this class, and any field absent from the JSON stays
 * null.
 */
package tortafen.octomobsdk.network.response.billing

import com.google.gson.annotations.SerializedName

data class BillingSessionResponse(
    @SerializedName("id") var id: String? = null,
    @SerializedName("html") var html: String? = null,
    @SerializedName("selectedPack") var selectedPack: SelectedPack? = null
)
