/*
 * Receives calls from page script and turns them into SDK actions. Every bridge method logs its
 * call, then either dismisses the dialog passed in as parent or forwards to the components reached
 * through TortaFen.instance (analytic, _auth, _pay, _server). The parent is untyped, so the dialog
 * helpers check its class at runtime. They do nothing when it is null or not a dialog.
 */
package tortafen.octomobsdk

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.fragment.app.DialogFragment
import app.dialog.BaseDialogFragment
import app.dialog.WebInformDialog
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.events.GAME_LEVEL_UP
import tortafen.octomobsdk.events.GAME_ON_ENTRANCE_WITH_NICKNAME
import org.json.JSONObject

class JavaScriptInterface(val parent : Any? = null) {

    /**
     * BaseDialogFragment is matched before plain DialogFragment, so the base class's dismissSafely
     * is used whenever it applies, and dismissAllowingStateLoss only otherwise.
     */
    private fun closeCurrentDialog(){
        val parentDialog = parent
        if (parentDialog is BaseDialogFragment){
            parentDialog.dismissSafely()
        }else if (parentDialog is DialogFragment){
            parentDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Unlike closeCurrentDialog, a WebInformDialog first gets its onContinue callback run, if one
     * is set, and is then dismissed.
     */
    private fun skipCurrentDialog(){
        val parentDialog = parent
        if (parentDialog is WebInformDialog){
            parentDialog.onContinue?.invoke()
            parentDialog.dismissSafely()
        }else if (parentDialog is BaseDialogFragment){
            parentDialog.dismissSafely()
        }else if (parentDialog is DialogFragment){
            parentDialog.dismissAllowingStateLoss()
        }
    }

    @JavascriptInterface
    fun onClosePopup(popupName: String) {
        Log.d("TortaFen", "onClosePopup popupName=$popupName")
        closeCurrentDialog()
    }

    @JavascriptInterface
    fun onGameEntrance(nickname: String) {
        Log.d("TortaFen", "onGameEntrance nickname=$nickname")
        // When analytic is null the event is silently dropped; the same holds for onGameLevelUp.
        TortaFen.instance.analytic?.pubEvent(GAME_ON_ENTRANCE_WITH_NICKNAME, nickname)
    }

    @JavascriptInterface
    fun onGameLevelUp(level : Int) {
        Log.d("TortaFen", "onGameLevelUp level=$level")
        TortaFen.instance.analytic?.pubEvent(GAME_LEVEL_UP, level)
    }

    @JavascriptInterface
    fun openAuthWindow() {
        Log.d("TortaFen", "openAuthWindow")
        TortaFen.instance._auth.auth()
    }

    @JavascriptInterface
    fun pasteToClipboard(label: String, text: String) {
        Log.d("TortaFen", "pasteToClipboard $text")
        // The clipboard service comes from the parent dialog's context, and label becomes the
        // clip's description.
        val clipboard = (parent as DialogFragment).context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    @JavascriptInterface
    fun reloadGame() {
        Log.d("TortaFen", "reloadGame")
        // The hosting dialog is dismissed before the activity restart is requested.
        closeCurrentDialog()
        TortaFen.instance.restartActivity()
    }

    @JavascriptInterface
    fun showActionsMenu() {
        Log.d("TortaFen", "showActionsMenu")
        TortaFen.instance.showActionsMenu()
    }

    @JavascriptInterface
    fun showRechargePopup(sku: String? = null, transit: String? = null) {
        Log.d("TortaFen", "showRechargePopup 1 sku=$sku transit=$transit")
        // transit is JSON text. A null transit passes null data to pay, and text that is not valid
        // JSON makes JSONObject throw JSONException before pay is reached.
        val data = transit?.let { BillingTransitData(JSONObject(it)) }
        Log.d("TortaFen", "showRechargePopup 2 sku=$sku transit=$data")
        TortaFen.instance._pay.pay(sku, data)
    }

    @JavascriptInterface
    fun showServerChoosePopup() {
        Log.d("TortaFen", "showServerChoosePopup")
        TortaFen.instance._server.changeServer()
    }

    @JavascriptInterface
    fun showSupportMenu() {
        Log.d("TortaFen", "showSupportMenu")
        TortaFen.instance.showSupportMenu()
    }

    @JavascriptInterface
    fun skipWindow() {
        Log.d("TortaFen", "skipWindow")
        // Skipping, unlike onClosePopup, lets a WebInformDialog run its continue callback.
        skipCurrentDialog()
    }

}
