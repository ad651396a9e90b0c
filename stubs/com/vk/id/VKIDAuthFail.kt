// Stand-in for VK ID SDK's com.vk.id.VKIDAuthFail (com.vk.id:vkid): why an authorization did not
// end with a code or a token. The stand-in fails only when the user has gone (the screen that
// asked was destroyed before the answer came): Canceled.
package com.vk.id

sealed class VKIDAuthFail(val description: String) {

    class Canceled(description: String) : VKIDAuthFail(description)
}
