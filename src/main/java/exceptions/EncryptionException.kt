package exceptions

import java.security.GeneralSecurityException

/**
 * A server key could not be encrypted before it was stored (AuthDataResponse.save).
 */
class EncryptionException(message: String?, cause: Throwable? = null) :
    GeneralSecurityException(message, cause)
