// Stand-in for VK ID SDK's com.vk.id.AccessToken (com.vk.id:vkid): the type of the token that
// VKIDAuthCallback.onAuth names; with the app's own code challenge the SDK never gives one.
package com.vk.id

class AccessToken
