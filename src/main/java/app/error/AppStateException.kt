/*
 * An IllegalStateException subclass offering message-only and message-with-cause constructors.
 */
package app.error

class AppStateException : IllegalStateException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
