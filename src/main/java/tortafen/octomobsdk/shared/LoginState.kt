/*
 * Sign-in states: NONE, a guest session, or one of several login providers.
 */
package tortafen.octomobsdk.shared

enum class LoginState {
    NONE, GUEST, EMAIL, FACEBOOK, VKONTAKTE, GOOGLE, GOOGLE_PLAY, HUAWEI
}
