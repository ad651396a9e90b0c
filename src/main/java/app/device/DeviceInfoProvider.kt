package app.device

import android.content.Context
import android.os.Build

object DeviceInfoProvider {
    /** The Android release the device runs, e.g. "14". */
    @Suppress("UNUSED_PARAMETER")
    fun getAndroidVersion(context: Context): String = Build.VERSION.RELEASE
}
