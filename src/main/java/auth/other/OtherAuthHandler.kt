package auth.other

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.config.ActivityConfig
import app.error.AppStateException

/**
 * Handler for LoginPlatform.OTHER. There is no sign-in flow behind that platform, so a login
 * attempt is reported to the listener as a failure, the way Auth reports a platform it has no
 * config for.
 */
class OtherAuthHandler(activity: FragmentActivity) : ActivityConfig(activity) {

    override fun login() {
        notifyError(AppStateException("Other auth is not configured!"))
    }

    /**
     * login() starts no activity, so no result is meant for this handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}
