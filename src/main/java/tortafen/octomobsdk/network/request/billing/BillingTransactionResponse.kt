/*
 * Gson-parsed description of a billing transaction: pack, pay system, price, description, ids and
 * locale. Every property is nullable, so any field absent from the JSON stays null.
 */
package tortafen.octomobsdk.network.request.billing

import com.google.gson.annotations.SerializedName

/**
 * PaySystem and Price are nested objects that Gson parses into their own types.
 */
data class BillingTransactionResponse(
    @SerializedName("packId")
    val packId: Int? = null,
    @SerializedName("isSubscription")
    val isSubscription: Boolean? = null,
    @SerializedName("paySystem")
    val paySystem: PaySystem? = null,
    @SerializedName("price")
    val price: Price? = null,
    @SerializedName("imageUrl")
    val imageUrl: Any? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("platformId")
    val platformId: String? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("paymentPlatformId")
    val paymentPlatformId: String? = null
)
