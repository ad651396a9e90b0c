package app.auth.dialog

/** What the auth dialog offers: log in, register with e-mail, or log out. */
enum class AuthMode {
    LOGIN,
    REGISTER,
    LOGOUT
}
