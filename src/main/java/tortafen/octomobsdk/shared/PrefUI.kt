/*
 * Persists login-button visibility flags and dialog padding settings as Kotpref preferences.
 */
package tortafen.octomobsdk.shared

import com.chibatching.kotpref.KotprefModel

object PrefUI : KotprefModel() {
    var showFBLoginButton by booleanPref(true)
    var showGoogleLoginButton by booleanPref(true)
    var showGooglePlayLoginButton by booleanPref(true)
    var showVKLoginButton by booleanPref(true)
    var showHWLoginButton by booleanPref(false)

    /**
     * The mode defaults to "shortEdges", and the four padding ints below default to 0.
     */
    var dialogPaddingSystem by stringPref("shortEdges")
    var dialogPaddingLeft by intPref()
    var dialogPaddingTop by intPref()
    var dialogPaddingRight by intPref()
    var dialogPaddingBottom by intPref()
}
