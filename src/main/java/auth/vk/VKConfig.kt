package auth.vk

import app.login.AuthProvider

/**
 * The config ConfigRegistry holds for LoginPlatform.VK. VK ID takes its client settings from the
 * manifest, so it carries none.
 */
class VKConfig : AuthProvider()
