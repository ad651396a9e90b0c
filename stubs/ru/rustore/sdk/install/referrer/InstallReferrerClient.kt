// Stand-in for RuStore's install referrer SDK (ru.rustore.sdk.install.referrer): reads whether this
// app was installed from RuStore. It needs the RuStore app, and fails when the app came from
// elsewhere, as the SDK does.
package ru.rustore.sdk.install.referrer

import android.content.Context
import android.os.Build
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.util.RuStoreUtils

data class InstallReferrer(
    val packageName: String,
    val installAppTimestamp: Long,
    val versionCode: Long,
)

class InstallReferrerClient(private val context: Context) {

    val installReferrer: Task<InstallReferrer>
        get() {
            if (!RuStoreUtils.isRuStoreInstalled(context)) {
                return Task.failed(RuStoreNotInstalledException())
            }
            val packageName = context.packageName
            val packageManager = context.packageManager
            @Suppress("DEPRECATION")
            val installer = packageManager.getInstallerPackageName(packageName)
            if (installer != RuStoreUtils.RUSTORE_PACKAGE) {
                return Task.failed(RuStoreException("No install referrer: $packageName was installed by $installer, not RuStore"))
            }
            val info = packageManager.getPackageInfo(packageName, 0)
            val versionCode = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
            return Task.completed(InstallReferrer(packageName, info.firstInstallTime, versionCode))
        }
}
