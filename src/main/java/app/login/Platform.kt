package app.login

/** The platforms a social login result is matched against when the session is stored. */
object Platform {
    val PLATFORM_FACEBOOK = LoginPlatform.FACEBOOK
    val PLATFORM_GOOGLE = LoginPlatform.GOOGLE
    val PLATFORM_GOOGLE_PLAY = LoginPlatform.GOOGLE_PLAY
    val PLATFORM_HUAWEI = LoginPlatform.HUAWEI
    val PLATFORM_VK = LoginPlatform.VK
}
