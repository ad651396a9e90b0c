package auth.github

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.config.ActivityConfig
import app.error.AppStateException

/**
 * Handler for LoginPlatform.GITHUB. The SDK ships no GitHub sign-in flow, so a login attempt is
 * reported to the listener as a failure, the way Auth reports a platform it has no config for.
 */
class GithubAuthHandler(activity: FragmentActivity) : ActivityConfig(activity) {

    override fun login() {
        notifyError(AppStateException("GitHub auth is not configured!"))
    }

    /**
     * login() starts no activity, so no result is meant for this handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}
