/*
 * Holds the update info parsed by Gson and decides whether to offer an update. checkUpdate first
 * makes sure the locale cache is filled, then compares the installed version code with
 * currentBuild. When a newer build exists, it shows a single confirm dialog tagged "Update". The
 * dialog becomes mandatory when the installed build is below minAllowedBuild.
 */
package tortafen.octomobsdk.network.response.auth

import api.AppVersion
import app.dialog.InformDialog
import app.ui.DialogHelper
import app.ui.localize
import com.google.gson.annotations.SerializedName
import kotlin.system.exitProcess
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefLocales

data class Updater(
    @SerializedName("sig") val sig: String? = null,
    @SerializedName("min_allowed_build") val minAllowedBuild: Int? = null,
    @SerializedName("current_version") val currentVersion: String? = null,
    @SerializedName("current_build") val currentBuild: Int? = null,
    @SerializedName("url") val url: String? = null
) {

    internal fun checkUpdate() {
        // With no cached locale map, this refreshes locales and runs the whole check again in the
        // callback, so the localized strings below are built only after a refresh.
        if (PrefLocales.localesMap.isNullOrBlank()) {
            // for updating current locales cache
            TortaFen.instance.updateLocales {
                checkUpdate()
            }
        } else {
            val activity = TortaFen.instance.activity

            val installedBuild = AppVersion.versionCode(activity)
            // A missing currentBuild counts as 0. So with installed build 12 and a null
            // currentBuild, 12 < 0 is false and no dialog appears.
            val newBuild: Int = currentBuild ?: 0

            if (installedBuild < newBuild) {
                // Example: installed 10, minAllowedBuild 11, currentBuild 12 gives a forced
                // update. A null minimum becomes 0, so no non-negative version code is forced.
                val forceUpdate =
                    (minAllowedBuild ?: 0) > AppVersion.versionCode(activity)

                val updateTitle = if (forceUpdate) {
                    "The current version is no longer supported. Please install the update. Download now?".localize()
                } else {
                    String.format(
                        "Download the new version %s?".localize(),
                        currentVersion
                    )
                }

                try {
                    val ft = activity.supportFragmentManager.beginTransaction()
                    // The tag lookup keeps repeated calls from stacking a second update dialog.
                    val existingDialog = activity.supportFragmentManager.findFragmentByTag("Update")
                    if (existingDialog == null) {
                        val dialog = InformDialog.createConfirmDialog(
                            "A new version is available".localize(),
                            updateTitle
                        )

                        // Cancelling a forced update ends the whole process; an optional one just
                        // closes.
                        dialog.onCancel = {
                            if (forceUpdate) {
                                exitProcess(0)
                            } else {
                                dialog.dismissSafely()
                            }
                        }

                        dialog.autoDismiss = false
                        // Confirm only opens the link in a custom tab; a null url makes it do
                        // nothing.
                        dialog.onConfirm = {
                            url?.let { DialogHelper.openCustomTab(activity, it) }
                        }

                        ft.add(dialog, "Update")
                        ft.commitAllowingStateLoss()

                        // Runs the commit at once, so the next findFragmentByTag call already sees
                        // the dialog.
                        activity.supportFragmentManager.executePendingTransactions()
                    }
                } catch (e: IllegalStateException) {
                }
            }
        }
    }
}
