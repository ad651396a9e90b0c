// Stand-in for VK ID SDK's com.vk.id.auth.VKIDAuthCallback (com.vk.id:vkid): how VKID.authorize
// ends. onAuthCode brings the authorization code; isCompletion is true when the app gave its own
// code challenge, so the code is the end and onAuth does not follow. onFail tells why it did not
// end so.
package com.vk.id.auth

import android.util.Log
import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail

interface VKIDAuthCallback {

    fun onAuth(accessToken: AccessToken)

    fun onAuthCode(data: AuthCodeData, isCompletion: Boolean) {
        Log.d("VKID", "Authorization code received" + if (isCompletion) ", the authorization ends here" else "")
    }

    fun onFail(fail: VKIDAuthFail)
}
