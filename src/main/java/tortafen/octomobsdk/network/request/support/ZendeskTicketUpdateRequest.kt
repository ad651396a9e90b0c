package tortafen.octomobsdk.network.request.support

import com.google.gson.annotations.SerializedName

/**
 * request data class.
 */
data class ZendeskTicketUpdateRequest(

    @SerializedName("id")
    var id: String,

    @SerializedName("comment")
    var comment: String? = null

)
