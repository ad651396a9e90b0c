/*
 * Runs after a push token upload succeeds. It records the sent token and the game user ID, using 0
 * when the ID is null, then clears the caller's shared saving flag.
 */
package tortafen.octomobsdk

import kotlin.jvm.internal.Ref
import tortafen.octomobsdk.network.request.pushes.PushTokenUpdateRequest
import tortafen.octomobsdk.shared.PrefSupport

class PushTokenSaveLambda (val pushToken: String, val request: PushTokenUpdateRequest , val savingFlag: Ref.BooleanRef) : suspend (Any) -> Unit {

    override suspend fun invoke(response: Any) {
        PrefSupport.lastSendedPushToken = pushToken
        PrefSupport.lastSendedPushTokenUserGUID = request.gameUserId ?: 0
        savingFlag.element = false
    }
}
