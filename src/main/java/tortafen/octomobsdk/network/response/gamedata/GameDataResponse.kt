/*
 * Holds a game login reply parsed by Gson, and save copies every field into the PrefSession and
 * PrefGame stores before anything else runs. It then stamps the refresh time, has the TortaFen
 * singleton re-check the HTML game and update the push token, and opens the inbox socket if none
 * is live. Only afterwards does it report auth success or failure, and it reports the server
 * external id after either outcome.
 */
package tortafen.octomobsdk.network.response.gamedata

import com.google.gson.annotations.SerializedName
import com.tortafen.inbox.ws.InboxSocket
import app.error.SdkException
import java.util.Date
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.updatePushToken

data class GameDataResponse(
    @SerializedName("sig") val sig: String? = null,
    @SerializedName("game_id") val gameId: Long = 0,
    @SerializedName("game_server") val gameServer: GameServer? = null,
    @SerializedName("game_user") val gameUser: GameUser? = null,
    @SerializedName("session_key") val sessionKey: String? = null,
    @SerializedName("is_adult") val isAdult: Boolean = true,
    @SerializedName("ts") val ts: Int = 0,
    @SerializedName("src") val src: String? = null,
    @SerializedName("lang") val lang: String? = null,
) {

    internal fun save(tortaFenCallBack: TortaFen.TortaFenCallBack?) {
        lang?.let { PrefGame.currentLang = it }
        PrefSession.gameId = gameId
        PrefSession.gameIsAdult = isAdult
        // A missing server or server id is stored as 0L instead of leaving the old value in place.
        PrefSession.gameServerId = if (gameServer?.id != null) gameServer.id else 0L
        PrefSession.gameServerExternalId = gameServer?.externalId
        PrefSession.gameSessionKey = sessionKey
        PrefSession.gameSig = sig
        PrefSession.gameTs = ts
        PrefSession.gameUserId = if (gameUser?.id != null) gameUser.id else 0L
        // A null user or guid stores 0L, the same fallback as the user id above.
        PrefSession.gameUserGUID = if (gameUser?.guid != null) gameUser.guid else 0L
        // Milliseconds become whole seconds by integer division, so 5500 ms is stored as 5.
        PrefSession.lastGameSessionRefreshedInSecs = Date().time / 1000
        PrefGame.htmlGameUrl = src
        TortaFen.getInstance().checkIfHTMLGame()
        TortaFen.getInstance().updatePushToken()
        // connect the inbox socket unless it is already open or connecting
        val inbox = TortaFen.getInstance()._inbox
        val socket = inbox.socket
        if (socket == null || socket.currentState == InboxSocket.State.CLOSED) {
            inbox.connect()
        }
        when {
            // Success requires a positive stored game user id and a non-blank server external
            // id.
            PrefSession.gameUserId > 0L && (!gameServer?.externalId.isNullOrBlank()) -> {
                // The check reads the PrefSession id stored above, so it depends on that
                // assignment; a null guid or sig is passed on as 0L or an empty string.
                tortaFenCallBack?.onUserAuthSuccess(gameUser?.guid ?: 0L, sig ?: "")
            }
            else -> {
                tortaFenCallBack?.onUserAuthFailure(SdkException("Wrong GameUserID."))
            }
        }
        // Runs after either branch, passing an empty string when the reply had no server external
        // id.
        tortaFenCallBack?.onServerChanged(gameServer?.externalId ?: "")
    }

}
