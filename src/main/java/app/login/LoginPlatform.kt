package app.login

/** Sign-in platforms; the name is stored as the user's platform. */
enum class LoginPlatform {
    FACEBOOK,
    GOOGLE,
    GOOGLE_PLAY,
    VK,
    HUAWEI,
    FIREBASE,
    TWITCH,
    STEAM,
    GITHUB,
    OTHER
}
