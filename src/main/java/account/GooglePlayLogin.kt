/*
 * Signs the user in through Google Play Games sign-in and turns the signed-in account into a
 * LoginResult2 for the inherited listener. login() launches the sign-in intent under request code
 * 9001, and onActivityResult handles only that code, reading either the account or an ApiException
 * from the returned intent. The sign-in client is built lazily from the lazily loaded GOOGLE_PLAY
 * config, so the first login() triggers both loads. A signed-in account and an ApiException each
 * end in one listener?.onResult call, while a null account ends in none.
 */
package account

import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.config.ActivityConfig
import app.config.ConfigRegistry
import app.error.AppStateException
import app.login.LoginPlatform
import app.login.LoginResult2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

class GooglePlayLogin(activity: FragmentActivity) : ActivityConfig(activity) {

    companion object {

        /**
         * Starts from the games default options and adds an ID token, email and profile only as
         * the config enables each; reading self.config here forces the config to load.
         */
        fun buildSignInClient(self: GooglePlayLogin, activity: FragmentActivity): GoogleSignInClient {
            val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            // With a null or blank serverClientId no ID token is requested, so account.idToken stays null
            // and accessToken becomes "".
            if (!self.config.value.serverClientId.isNullOrBlank())
                builder.requestIdToken(self.config.value.serverClientId!!)
            if (self.config.value.requestEmail)
                builder.requestEmail()
            if (self.config.value.requestProfile)
                builder.requestProfile()
            return GoogleSignIn.getClient(activity, builder.build())
        }

        fun loadConfig(): GooglePlayConfig {
            // The cast assumes the registry returns a GooglePlayConfig for GOOGLE_PLAY; any other
            // type throws a ClassCastException.
            return ConfigRegistry.getConfig(LoginPlatform.GOOGLE_PLAY) as GooglePlayConfig
        }
    }

    /**
     * Built on first access, so login() is the earliest point where the options and config are
     * read, and later config changes do not reach a client already built.
     */
    val signInClient: Lazy<GoogleSignInClient> = lazy { buildSignInClient(this, activity!!) }
    val config: Lazy<GooglePlayConfig> = lazy { loadConfig() }

    override fun login() {
        // The request code must match the branch in onActivityResult; with a null activity nothing
        // is launched and no result comes back.
        activity?.startActivityForResult(signInClient.value.signInIntent, 9001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            9001 -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // Passing ApiException::class.java makes a failed sign-in task throw an
                    // ApiException here, which the catch below reports.
                    val account = task.getResult(ApiException::class.java)
                    if (account != null) onAccountSignedIn(account)
                } catch (e: ApiException) {
                    Log.e("GooglePlayLogin", e.statusCode.toString())
                    e.printStackTrace()
                    // 12501 is the status code of a sign-in cancelled by the user
                    if (e.statusCode == 12501) listener?.onResult(null, AppStateException("User has cancelled the job."))
                    else listener?.onResult(null, AppStateException("Failed to get results."))
                }
            }
        }
    }

    private fun onAccountSignedIn(account: GoogleSignInAccount) {
        val contentView = activity?.findViewById<ViewGroup>(android.R.id.content)
        val rootView = contentView!!.getChildAt(0) as ViewGroup
        val res = LoginResult2().apply {
            this.platform = LoginPlatform.GOOGLE_PLAY
            this.success = true
            this.accessToken = account.idToken ?: ""
            this.userId = account.id ?: ""
            this.name = account.displayName ?: ""
            this.email = account.email ?: ""
            this.firstName = account.account?.name ?: ""
            this.nickname = account.givenName ?: ""
            this.emailVerified = true
            // A null photoUrl becomes the text null through the string template, in both picture
            // fields.
            this.thumbnailPicture = "${account.photoUrl}"
            this.profilePicture = "${account.photoUrl}"
        }
        // The error is null on success, while the failure paths pass a null result with an
        // AppStateException.
        listener?.onResult(res, null)
    }
}
