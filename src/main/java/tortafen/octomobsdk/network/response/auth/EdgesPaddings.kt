/*
 * Carries dialog padding settings parsed by Gson, which reach PrefUI only when saveToPref is
 * called.
 */
package tortafen.octomobsdk.network.response.auth

import com.google.gson.annotations.SerializedName
import tortafen.octomobsdk.shared.PrefUI

data class EdgesPaddings(
    @SerializedName("system")
    val system: String? = "shortEdges",
    @SerializedName("left")
    val left: Int? = 0,
    @SerializedName("top")
    val top: Int? = 0,
    @SerializedName("right")
    val right: Int? = 0,
    @SerializedName("bottom")
    val bottom: Int? = 0
) {
    internal fun saveToPref(){
        // An explicit JSON null can still leave a field null, so each value falls back to
        // "shortEdges" or 0 before it is stored.
        PrefUI.dialogPaddingSystem = system ?: "shortEdges"
        PrefUI.dialogPaddingLeft = left ?: 0
        PrefUI.dialogPaddingTop = top ?: 0
        PrefUI.dialogPaddingRight = right ?: 0
        PrefUI.dialogPaddingBottom = bottom ?: 0
    }
}
