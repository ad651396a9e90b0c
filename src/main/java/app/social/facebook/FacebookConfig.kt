package app.social.facebook

import app.login.AuthProvider

/** Size of the Facebook sign-in button. */
enum class FacebookButtonSize {
    Small,
    Medium,
    Large
}

/**
 * Extra Graph fields asked for with the profile (appended to the default field list), e.g.
 * PICTURE adds the profile picture.
 */
enum class FacebookProfileFields(val value: String) {
    NONE(""),
    PICTURE("picture")
}

/** Facebook sign-in settings (see FacebookAuthProvider). */
class FacebookConfig : AuthProvider() {
    var applicationId: String = ""
    var enabled: Boolean = false
    var visible: Boolean = false
    var buttonSize: FacebookButtonSize = FacebookButtonSize.Large
    var permissions: MutableList<String> = mutableListOf("public_profile")
    var requestEmail: Boolean = true
    var profileFields: FacebookProfileFields = FacebookProfileFields.PICTURE
    var behaviorOnCancel: Boolean = false
}
