package app.error

/**
 * Failure reported by the SDK to the host (not ready, billing unavailable, login failed, ...).
 * The code is the backend or store code when there is one, 0 otherwise.
 */
class SdkException(message: String?, val code: Int = 0) : RuntimeException(message)
