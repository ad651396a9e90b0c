/*
 * Signs a user in with Google through a GoogleApiClient, exchanges the resulting ID token for a
 * Firebase sign-in and reports the outcome to listener. login starts the Google sign-in activity
 * with RC_SIGN_IN, and onActivityResult acts only on that request code. It extracts the account
 * and hands it to firebaseLogin, which builds a Google credential, signs in through the shared
 * FirebaseAuth and reports either the result or an AppStateException. The client and the Google
 * config are created lazily on first use; building the client reads config and needs activity to
 * be non-null at that moment.
 */
package auth.google

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.auth.signIn
import app.config.ConfigRegistry
import app.config.ActivityConfig
import app.error.AppStateException
import app.login.LoginPlatform
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import tortafen.octomobsdk.TortaFen

internal class GoogleAuthHandler(activity: FragmentActivity) : ActivityConfig(activity) {
    /**
     * Built on first access in login; activity!! throws if activity is null by then.
     */
    private val googleClient by lazy { buildClient(this, activity!!) }
    private val config by lazy { loadConfig() }

    var firebaseAuth: FirebaseAuth? = null

    override fun login() {
        // Clearing the default account on a connected client makes the next sign-in intent ask for
        // an account again instead of reusing the last one.
        if (googleClient.isConnected) {
            googleClient.clearDefaultAccountAndReconnect();
        }

        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleClient);
        activity?.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.wtf("GoogleLogin", "requestCode=$requestCode resultCode=$resultCode data=${data?.extras}")

        // Check if this is our request
        if (requestCode == RC_SIGN_IN) {
            // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
            val signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = signedInAccountFromIntent.getResult(ApiException::class.java)
                Log.wtf("GoogleLogin", "account=${account.id}")

                // Send result
                firebaseLogin(account)

            } catch (e: ApiException) {
                e.printStackTrace()

                // Status code 10 is reported as the SHA-1 error; every other ApiException status
                // is reported as a user cancellation.
                val ex = if (e.statusCode == 10) {
                    // SHA-1 is wrong
                    AppStateException("SHA-1 is wrong", e)
                } else {
                    AppStateException("User has cancelled the job.", e)
                }

                // Send error
                listener?.onResult(null, ex)
            }
        }
    }

    private fun firebaseLogin(account: GoogleSignInAccount) {
        firebaseAuth = TortaFen.instance._auth.firebaseAuth

        // Logged and reported to listener as an error; signIn is skipped.
        if (firebaseAuth == null) {
            Log.wtf("GoogleLogin", "FireBaseAuth is null !!!!")
            listener?.onResult(null, AppStateException("FireBaseAuth is null"))
            return
        }

        // The ID token is present because buildClient requests it with serverClientId; it becomes
        // the Firebase credential, with no access token.
        val idToken = account.idToken
        val credential: AuthCredential = GoogleAuthProvider.getCredential(idToken, null)

        // Subscribe
        val disposable = firebaseAuth?.signIn(credential, activity, LoginPlatform.GOOGLE)?.subscribe(
            {
                Log.wtf("GoogleLogin", "Login Result account=${it.userId}")

                // On success the Firebase result's token and id are replaced by the Google ID
                // token and Google account id, with empty strings when either is null.
                it.accessToken = account.idToken ?: ""
                it.userId = account.id ?: ""
                listener?.onResult(it, null)
            },
            {
                Log.wtf("GoogleLogin", "Login Result error")
                it.printStackTrace()

                // Return error
                val ex = AppStateException(it.message ?: "Failed to get results.", it)
                listener?.onResult(null, ex)
            }
        )

        // Append subscription
        if (disposable != null) {
            // The subscription is kept in disposables; nothing is added when the safe calls yield
            // null.
            disposables.add(disposable)
        }
    }

    companion object {
        /**
         * Ties the intent started in login to its result in onActivityResult.
         */
        private const val RC_SIGN_IN = 19629

        /**
         * Starts from DEFAULT_SIGN_IN and adds requestIdToken so the account carries an ID token
         * for Firebase, and requests email only when config.requestEmail is true; reading config
         * here triggers its lazy load. enableAutoManage ties the client's connect and disconnect
         * to the activity lifecycle and sends unresolved connection failures to
         * onConnectionFailed.
         */
        private fun buildClient(googleAuthHandler: GoogleAuthHandler, activity: FragmentActivity): GoogleApiClient {
            var gso = GoogleSignInOptions.DEFAULT_SIGN_IN;
            val builder = GoogleSignInOptions.Builder(gso)
                    .requestIdToken(googleAuthHandler.config.serverClientId)

            if (googleAuthHandler.config.requestEmail) {
                builder.requestEmail()
            }

            gso = builder.build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            return GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity ) { connectionResult -> onConnectionFailed(connectionResult) }
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build()
        }

        private fun loadConfig(): GoogleConfig {
            // The cast throws if the registry returns null, or a config of another type, for
            // GOOGLE.
            return ConfigRegistry.getConfig(LoginPlatform.GOOGLE) as GoogleConfig
        }

        private fun onConnectionFailed(connectionResult: ConnectionResult) {
            // An unresolvable error has occurred and Google APIs (including Sign-In) will not
            // be available.
        }
    }
}
