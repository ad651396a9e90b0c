/*
 * Subclasses ActivityConfig for a FragmentActivity; onActivityResult and login are overridden with
 * empty bodies.
 */
package app.activity

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.config.ActivityConfig

class ActivityResultHandler(activity: FragmentActivity) :
    ActivityConfig(activity) {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun login() {}
}
