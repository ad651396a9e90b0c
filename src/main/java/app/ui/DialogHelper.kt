/*
 * Shows the SDK's dialog fragments on a FragmentActivity, opens Custom Tabs, and offers each
 * launcher again through the DialogHelper object for callers that pass the receiver as an
 * argument. Most launchers bring the main activity to the front, build a dialog, connect its
 * callbacks to the caller's lambdas, then add it under a string tag with commitAllowingStateLoss.
 * The tags link the functions: dismissAllDialogs finds the Auth, Pay, Server, Actions and Inform
 * fragments by tag, and showActionsDialog checks its own tag to avoid a duplicate. An
 * IllegalStateException raised while building or adding a dialog is caught, and that dialog is
 * then not shown.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import tortafen.sdk.locale.ActionsMenuFragment
import app.auth.dialog.AuthDialogFragment
import app.dialog.DialogMode
import app.dialog.InformDialog
import app.dialog.WebInformDialog
import app.payment.PayLoadFragment
import app.payment.PaymentDialog
import app.serverdialog.ServerDialogFragment
import kotlin.system.exitProcess
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.bringMainActivityToFront
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession

/* === Pays === */

fun FragmentActivity.startPurchase(
    transitData: BillingTransitData?,
    billingType: String?,
    onDismiss: (() -> Unit)?,
    onPurchase: (String, Int, String, String) -> Unit
) {
    // Closes any dialog still showing under the Auth, Pay, Server, Actions or Inform tags, so a
    // new purchase does not stack on an older Pay dialog.
    dismissAllDialogs()

    TortaFen.instance.bringMainActivityToFront()

    // An IllegalStateException from creating or adding the fragment is swallowed, and the caller
    // gets no signal that nothing was shown.
    try {
        PaymentDialog().apply {
            payListener = onPurchase
            this.transitData = transitData
            this.billingType = billingType
            // onDismiss may be null, in which case invokeCallback does nothing.
            dismissCallback = { invokeCallback(onDismiss) }
            this@startPurchase.supportFragmentManager.beginTransaction().run {
                // The Pay tag is the one dismissAllDialogs looks up, so the next purchase or any
                // launcher that dismisses all dialogs can close this one.
                add(this@apply, "Pay")
                // commitAllowingStateLoss does not throw if the activity's state was already
                // saved; the add may then be lost when that state is restored.
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}

/**
 * Both helpers invoke the callback only when it is non-null and return null otherwise.
 */
fun invokeCallback(callback: (() -> Unit)?) = runIfPresent(callback)

fun runIfPresent(callback: (() -> Unit)?) = callback?.invoke()

/**
 * noOp and noOpCallback return Unit and serve as do-nothing dialog callbacks passed by reference.
 */
fun noOp() = noOpCallback()

fun noOpCallback() = Unit


/**
 * Serves as the pre-pay dialog's dismiss callback and is called by finishPrePay.
 */
fun stopPayProcess() = TortaFen.instance._pay.stopProcess()


/**
 * The PayLoad tag is not one that dismissAllDialogs looks up, so later calls to it leave this
 * fragment in place.
 */
fun FragmentActivity.showPayLoadDialog() {
    dismissAllDialogs()
    TortaFen.instance.bringMainActivityToFront()

    try {
        PayLoadFragment().apply {
            dismissCallback = {
                runIfPresent(null)
            }
            this@showPayLoadDialog.supportFragmentManager.beginTransaction().run {
                add(this@apply, "PayLoad")
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}


/* === End Pays === */

/* === Other === */

fun showQuitDialog(activity: FragmentActivity?) {
    // Unlike the purchase launchers, this does not dismiss other dialogs first, so the confirm
    // dialog is added over whatever is already showing.
    TortaFen.instance.bringMainActivityToFront()

    try {
        InformDialog.createConfirmDialog(
            "Quit game".localize(),
            "Are you sure you want to quit the game?".localize()
        ).apply {

            onCancel = ::noOpAction
            // Confirming ends the whole process through exitApp, while cancelling runs noOpAction.
            onConfirm = { exitApp(activity) }

            // With a null activity the safe calls skip the transaction, so nothing is shown and no
            // error is raised.
            activity?.supportFragmentManager?.beginTransaction()?.run {
                add(this@apply, "Inform")
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}

/**
 * The activity is finished before the process ends; exitProcess(0) never returns and still runs
 * when activity is null.
 */
fun exitApp(activity: FragmentActivity?) {
    activity?.finish()
    exitProcess(0)
}


fun showActionsDialog(activity: FragmentActivity) {
    // This check must run before dismissAllDialogs, because that call would otherwise remove the
    // open Actions menu and a new one would replace it.
    activity.supportFragmentManager
        .findFragmentByTag("Actions")
        ?.takeIf { it is ActionsMenuFragment }
        ?.let {
            // Logs under the TortaFen.Auth tag and returns, which leaves the existing menu as it
            // is.
            Log.e("TortaFen.Auth", "Actions dialog is already showing.")
            return
        }
    activity.dismissAllDialogs()

    TortaFen.instance.bringMainActivityToFront()

    try {
        ActionsMenuFragment().apply {
            activity.supportFragmentManager.beginTransaction().run {
                add(this@apply, "Actions")
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}

/* === End Other === */

/* === Logout === */

fun noOpAction() = Unit

/**
 * Reports the user's choice through logout, false on cancel and true on confirm; with a null
 * activity nothing is shown and logout is never called.
 */
fun showLogoutDialog(activity: FragmentActivity?, logout: (Boolean) -> Unit) {
    TortaFen.instance.bringMainActivityToFront()

    try {
        InformDialog.createConfirmDialog(
            "Log out".localize(),
            "Are you sure want to logout?".localize()
        ).apply {

            onCancel = { invokeFalse(logout) }
            onConfirm = { confirmTrue(logout) }

            activity?.supportFragmentManager?.beginTransaction()?.run {
                add(this@apply, "Inform")
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}

private fun invokeFalse(logout: (Boolean) -> Unit) = logout(false)
private fun confirmTrue(logout: (Boolean) -> Unit) = logout(true)

/* === Log Out === */


/* === Web View === */

internal fun showPrePayDialog(activity: FragmentActivity?, url: String, fullscreen: Boolean, proceed: (Boolean) -> Unit) {
    TortaFen.instance.bringMainActivityToFront()

    try {
        WebInformDialog.newInstance(
            title = "",
            url = url,
            isFullScreen = fullscreen,

            isBlocked = false
        ).apply {

            val cancelPrePay: () -> Unit = { finishPrePay(this) }
            // Continuing passes true to proceed and then dismisses the dialog; this file never
            // calls proceed with false.
            onContinue = { confirmPrePay(proceed, this) }
            dismissCallback = ::stopPayProcess
            // With isCancelable false, back presses and touches outside cannot dismiss the dialog.
            isCancelable = false

            activity?.supportFragmentManager?.beginTransaction()?.run {
                add(this@apply, "PrePay")
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}

private fun confirmPrePay(proceed: (Boolean) -> Unit, dialog: WebInformDialog) {
    proceed(true)
    dialog.dismissSafely()
}

internal fun showInboxDialog(activity: FragmentActivity?, url: String, fullscreen: Boolean) {
    TortaFen.instance.bringMainActivityToFront()

    try {
        // Appends the saved inbox token unless the URL already contains token=. A URL with no
        // query gets ?token= and the token, and one that already has a query such as ?a=1 gets
        // &token= and the token.
        val inboxUrl = if(url.contains("token=")) {
            url
        } else {
            "$url${if (url.contains("?")) "&" else "?"}token=${PrefSession.inboxToken}"
        }
        // The dialog is always full screen, and the fullscreen argument is passed on as isBlocked.
        WebInformDialog.newInstance(
            title = "",
            url = inboxUrl,
            isFullScreen = true,

            isBlocked = fullscreen
        ).apply {

            dismissCallback = ::noOpAction
            isCancelable = false

            activity?.supportFragmentManager?.beginTransaction()?.run {
                add(this@apply, "Inbox")
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}

private fun finishPrePay(dialog: WebInformDialog) {
    dialog.dismissSafely()
    stopPayProcess()
}

/* === End Web View === */

/* === Errors  === */

fun showErrorDialog(activity: FragmentActivity?, error: Throwable, code: Int) {
    TortaFen.instance.bringMainActivityToFront()

    try {
        // The title is the code unless the code is -2 or lower: -1 gives the title -1, 404 gives
        // 404, and -2 gives an empty title. The text falls back from localizedMessage to message
        // to toString.
        InformDialog.createConfirmDialog(
            title = if (code > -2) {
                "$code"
            } else {
                ""
            },
            text = error.localizedMessage ?: error.message ?: error.toString() ?: "Message is null",
            mode = DialogMode.Ok
        ).apply {

            onConfirm = ::noOp
            onCancel = ::noOpCallback

            activity?.supportFragmentManager?.beginTransaction()?.run {
                add(this@apply, "Inform")
                commitAllowingStateLoss()
            }
        }
    } catch (e: IllegalStateException) { }
}

/* === End Errors === */

/* === Custom Tab === */
fun Context.openCustomTab(url: String) {
    // Color.parseColor throws IllegalArgumentException if PrefGame.bgColor is not a colour string
    // it recognises, and nothing here catches it.
    val defaultColors = CustomTabColorSchemeParams.Builder()
        .setToolbarColor(Color.parseColor(PrefGame.bgColor))
        .build()

    // Sharing is off, the page title is hidden and instant apps may handle the URL; launchUrl
    // starts the tab from this context.
    val builder = CustomTabsIntent.Builder()
        .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        .setShowTitle(false)
        .setDefaultColorSchemeParams(defaultColors)
        .setInstantAppsEnabled(true)
    val customTabsIntent = builder.build()
    customTabsIntent.launchUrl(this, Uri.parse(url))
}

/* === End Custom Tab === */

fun FragmentActivity.dismissAllDialogs() {
    (supportFragmentManager
        .findFragmentByTag("Auth") as? AuthDialogFragment)
        ?.dismissSafely()

    (supportFragmentManager
        .findFragmentByTag("Pay") as? PaymentDialog)
        ?.dismissSafely()

    (supportFragmentManager
        .findFragmentByTag("Server") as? ServerDialogFragment)
        ?.dismissSafely()
    (supportFragmentManager
        .findFragmentByTag("Actions") as? ActionsMenuFragment)
        ?.dismissSafely()

    (supportFragmentManager
        .findFragmentByTag("Inform") as? InformDialog)
        ?.dismissSafely()
}

/**
 * The dialog launchers above, called with their receiver as the first argument
 * (`DialogHelper.openCustomTab(ctx, url)`, `DialogHelper.dismissAllDialogs(activity)`, ...).
 */
object DialogHelper {

    /**
     * Each member forwards to the top-level function of the same name. startPurchase is called as
     * an extension on activity, so it does not resolve to this member.
     */
    fun startPurchase(
        activity: FragmentActivity,
        transitData: BillingTransitData?,
        billingType: String?,
        onDismiss: (() -> Unit)?,
        onPurchase: (String, Int, String, String) -> Unit
    ) = activity.startPurchase(transitData, billingType, onDismiss, onPurchase)

    fun showPayLoadDialog(activity: FragmentActivity) = activity.showPayLoadDialog()

    /**
     * The package-qualified name is needed because an unqualified call inside the object would
     * resolve to this member and recurse.
     */
    fun showQuitDialog(activity: FragmentActivity?) = app.ui.showQuitDialog(activity)

    fun showActionsMenu(activity: FragmentActivity) = showActionsDialog(activity)

    fun showLogoutDialog(activity: FragmentActivity?, logout: (Boolean) -> Unit) =
        app.ui.showLogoutDialog(activity, logout)

    fun showPrePayDialog(activity: FragmentActivity?, url: String, fullscreen: Boolean, proceed: (Boolean) -> Unit) =
        app.ui.showPrePayDialog(activity, url, fullscreen, proceed)

    fun showInboxDialog(activity: FragmentActivity?, url: String, fullscreen: Boolean) =
        app.ui.showInboxDialog(activity, url, fullscreen)

    fun showErrorDialog(activity: FragmentActivity?, error: Throwable, code: Int) =
        app.ui.showErrorDialog(activity, error, code)

    fun openCustomTab(ctx: Context, url: String) = ctx.openCustomTab(url)

    fun dismissAllDialogs(activity: FragmentActivity) = activity.dismissAllDialogs()
}
