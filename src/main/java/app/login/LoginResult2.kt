/*
 * Mutable holder for one login outcome, with strings defaulting to empty and flags to false.
 */
package app.login

class LoginResult2 {
    /**
     * Must be assigned before any read, including toString, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var platform: LoginPlatform
    var success = false
    var userId = ""
    var name = ""
    var accessToken = ""
    var email = ""
    var nickname = ""
    var profilePicture = ""
    var gender = ""
    var thumbnailPicture = ""
    var emailVerified = false
    var firstName = ""

    /**
     * Lists every field on its own line; age, birthday and ageRange have no backing fields and
     * always print as empty literals.
     */
    override fun toString(): String {
        return "LoginResultItem(\n" +
                "platform=$platform,\n" +
                "result=$success,\n" +
                "id='$userId',\n" +
                "name='$name',\n" +
                "accessToken='$accessToken',\n" +
                "email='$email',\n" +
                "nickname='$nickname',\n" +
                "profilePicture='$profilePicture',\n" +
                "gender='$gender',\n" +
                "thumbnailPicture='$thumbnailPicture',\n" +
                "emailVerified=$emailVerified,\n" +
                "age=''\n" +
                "birthday='',\n" +
                "firstName='$firstName',\n" +
                "ageRange=''\n" +
                ")"
    }
}
