// Stand-in for VK ID SDK's com.vk.id.auth.AuthCodeData (com.vk.id:vkid): the authorization code
// and the device id it was issued for, given to VKIDAuthCallback.onAuthCode.
package com.vk.id.auth

data class AuthCodeData(
    val code: String,
    val deviceId: String,
)
