/*
 * Maps each login platform to its auth provider, keeping insertion order.
 */
package app.config

import android.app.Application
import app.login.AuthProvider
import app.login.LoginPlatform

class ApplicationStore(application: Application) {
        val configs = LinkedHashMap<LoginPlatform, AuthProvider>()
    }
