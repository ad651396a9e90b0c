package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * Logs the lifecycle of the host's activities (and the SDK's own, such as KludgeActivity), which
 * TortaFen registers with the Application when it is created.
 */
class ActivityLifecycleObserver private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        val instance = ActivityLifecycleObserver()
        private const val TAG = "TortaFen.Lifecycle"
    }

    private fun log(activity: Activity, event: String) {
        Log.d(TAG, "${activity.javaClass.simpleName} $event")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")

    override fun onActivityStarted(activity: Activity) = log(activity, "started")

    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = log(activity, "paused")

    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = log(activity, "saving state")

    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
}
