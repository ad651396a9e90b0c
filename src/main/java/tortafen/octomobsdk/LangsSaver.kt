package tortafen.octomobsdk

import tortafen.octomobsdk.network.response.locales.LangsResponse
import tortafen.octomobsdk.shared.PrefAnalytics

internal class LangsSaver(internal val response: LangsResponse, private val onDone: (() -> Unit)?)  {

    fun save(){
        response.saveToPrefs()
        // The first-launch flag clears only after the locales are saved. onDone runs last.
        PrefAnalytics.isFirstLaunch = false
        onDone?.invoke()
    }
}
