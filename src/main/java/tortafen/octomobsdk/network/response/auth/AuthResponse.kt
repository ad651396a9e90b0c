package tortafen.octomobsdk.network.response.auth

import android.util.Log

import com.google.gson.annotations.SerializedName

import java.util.Date

import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.isDebugMode
import tortafen.octomobsdk.network.response.auth.inbox.InboxAuthData
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PrefUser

/**
 * response data class.
 */
data class AuthResponse(

    @SerializedName("auth_token")
    var authToken: String? = null,

    @SerializedName("exp")
    var exp: Long = 0,

    @SerializedName("refresh_token")
    var refreshToken: String? = null,

    @SerializedName("unique_user_id")
    var uniqueUserId: String? = null,

    @SerializedName("inbox")
    var inbox: InboxAuthData? = null

) {

    /**
     * save the auth-response to shared-prefs
     */
    internal fun save() {
        // the token itself is never written to the log
        if (TortaFen.instance.isDebugMode) Log.v("AUTH", "authToken=${if (authToken != null) "<hidden>" else null}")
        // Null token fields are passed to the prefs as-is rather than skipped. A missing exp is
        // stored as 0.
        PrefSession.authToken = authToken
        PrefSession.exp = exp
        PrefSession.refreshToken = refreshToken
        // The client id is only replaced when the response carries one.
        uniqueUserId?.let {
            PrefUser.internalClientId = it
        }

        // Integer division of epoch millis, e.g. 1700000000123 becomes 1700000000.
        //remember the last api call (to request a new authToken) time
        PrefSession.lastAuthTokenRefreshedInSecs = Date().time / 1000L

        // Without inbox, null is stored as the inbox token.
        PrefSession.inboxToken = inbox?.token
    }
}
