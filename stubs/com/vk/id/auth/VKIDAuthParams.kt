// Stand-in for VK ID SDK's com.vk.id.auth.VKIDAuthParams (com.vk.id:vkid): the parameters of
// VKID.authorize, made with the builder function VKIDAuthParams { ... }. state and codeChallenge
// (an S256 PKCE challenge) are the app's own when it sets them.
package com.vk.id.auth

class VKIDAuthParams private constructor(
    val state: String?,
    val codeChallenge: String?,
) {

    class Builder {
        var state: String? = null
        var codeChallenge: String? = null

        fun build(): VKIDAuthParams = VKIDAuthParams(state, codeChallenge)
    }
}

fun VKIDAuthParams(initializer: VKIDAuthParams.Builder.() -> Unit): VKIDAuthParams =
    VKIDAuthParams.Builder().apply(initializer).build()
