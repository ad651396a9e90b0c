package api

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * The build number of the installed host app, which Updater compares with the server's builds.
 */
object AppVersion {

    /**
     * The versionCode of the installed package (its low 32 bits on API 28+, where it is a long),
     * or 0 when the package manager does not know the package.
     */
    @JvmStatic
    fun versionCode(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
