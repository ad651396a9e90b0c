// Stand-in for VK ID SDK's com.vk.id.AccessToken (com.vk.id:vkid): the token the SDK gives
// VKIDAuthCallback.onAuth when it exchanged the authorization code itself (no code challenge of
// the app's own). expireTime is in milliseconds since the epoch.
package com.vk.id

data class AccessToken(
    val token: String,
    val userID: Long,
    val expireTime: Long,
)
