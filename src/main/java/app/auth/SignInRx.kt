/*
 * Turns a Firebase credential sign-in into an RxJava Observable. On subscription the credential is
 * handed to FirebaseAuth, and the completion listener maps the outcome to a single emission. A
 * successful task with a current user becomes a filled LoginResult2. A failed task, or a success
 * with no current user, becomes an error.
 */
package app.auth

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.error.AppStateException
import app.login.LoginPlatform
import app.login.LoginResult2
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

fun FirebaseAuth.signIn(
    credential: AuthCredential,
    activity: FragmentActivity?,
    platformType: LoginPlatform
): Observable<LoginResult2> {
    return Observable.create { emitter ->
        signInAndEmit(this, credential, activity, platformType, emitter)
    }
}

private fun signInAndEmit(
    firebaseAuth: FirebaseAuth,
    credential: AuthCredential,
    activity: Activity?,
    platformType: LoginPlatform,
    emitter: ObservableEmitter<LoginResult2>
) {
    // The activity must not be null, because the cast throws otherwise. The listener is tied to
    // that activity's lifecycle.
    firebaseAuth.signInWithCredential(credential)
        .addOnCompleteListener(activity as Activity) { task ->
            emitSignInResult(firebaseAuth, emitter, platformType, task)
        }
}

private fun emitSignInResult(
    firebaseAuth: FirebaseAuth,
    emitter: ObservableEmitter<LoginResult2>,
    platformType: LoginPlatform,
    task: Task<AuthResult>
) {
    // The task's own result is not read; user details come from firebaseAuth.currentUser after the
    // sign-in completes.
    if (task.isSuccessful) {
        val user = firebaseAuth.currentUser
        if (user == null) {
            emitter.onError(AppStateException("Failed to get results."))
        } else {
            val result = LoginResult2()
            // A missing name, email or photo URL becomes an empty string, so callers never receive
            // null for these fields.
            result.name = user.displayName ?: ""
            result.email = user.email ?: ""
            result.profilePicture = user.photoUrl?.toString() ?: ""
            result.userId = user.uid
            result.emailVerified = user.isEmailVerified
            result.success = true
            result.platform = platformType
            emitter.onNext(result)
        }
    } else {
        // A failed Task carries its exception here, and it is passed on unchanged as the stream
        // error.
        emitter.onError(task.exception!!)
    }
}
