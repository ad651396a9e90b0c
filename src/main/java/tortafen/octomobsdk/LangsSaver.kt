/*
 * Callback run with a languages response: saves it to preferences, marks the first launch as done,
 * then runs the optional onDone.
 */
package tortafen.octomobsdk

import tortafen.octomobsdk.network.response.locales.LangsResponse
import tortafen.octomobsdk.shared.PrefAnalytics

internal class LangsSaver(private val onDone: (() -> Unit)?) : suspend (LangsResponse) -> Unit {

    override suspend fun invoke(response: LangsResponse){
        response.saveToPrefs()
        PrefAnalytics.isFirstLaunch = false
        onDone?.invoke()
    }
}
