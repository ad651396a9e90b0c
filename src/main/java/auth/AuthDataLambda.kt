/*
 * Handles an auth data response: clears the in-progress flag, saves the response, starts SDK
 * modules if analytics keys were empty, records the check time, optionally starts Firebase and
 * auth, then binds FirebaseAuth to any existing Firebase app.
 */
package auth

import com.google.firebase.auth.FirebaseAuth
import java.util.Date
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.initFirebase
import tortafen.octomobsdk.network.response.auth.AuthDataResponse
import tortafen.octomobsdk.shared.PrefAnalytics

internal class AuthDataLambda(
    private val auth: Auth,
    private val initFirebase: Boolean,
) : suspend (AuthDataResponse) -> Unit
{

    override suspend fun invoke(response: AuthDataResponse) {
        // Read before save() so the check sees the keys as they were before this response.
        val isKeysEmpty = PrefAnalytics.isKeysEmpty
        auth.authInProgress = false
        response.save()
        if (isKeysEmpty) {
            TortaFen.instance.initModules()
        }
        auth.lastAuthCheckTime = Date().time
        if (initFirebase) {
            TortaFen.instance.initFirebase()
            auth.initialize()
        }
        TortaFen.instance.firebaseApp?.let { app ->
            auth.firebaseAuth = FirebaseAuth.getInstance(app)
        }
    }

}
