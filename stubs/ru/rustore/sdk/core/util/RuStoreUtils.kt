// Stand-in for RuStore SDK's RuStoreUtils (ru.rustore.sdk.core.util): tells whether the RuStore app
// is installed, from the device's package manager.
package ru.rustore.sdk.core.util

import android.content.Context
import android.content.pm.PackageManager

object RuStoreUtils {
    /** The package of the RuStore app. */
    const val RUSTORE_PACKAGE = "ru.vk.store"

    @JvmStatic
    fun isRuStoreInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(RUSTORE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
