package auth.twitch

import app.login.AuthProvider

/**
 * The config ConfigRegistry holds for LoginPlatform.TWITCH. TwitchAuthHelper reads no setting
 * from it.
 */
class TwitchConfig : AuthProvider()
