package tortafen.authsocial.intenal.oauth

/**
 * Holds the OAuth access token of the last web sign-in (TwitchAuthHelper stores it before it
 * looks the user up). Null until a sign-in has returned one.
 */
object AccessTokenProvider {
    @Volatile
    var accessToken: String? = null
}
