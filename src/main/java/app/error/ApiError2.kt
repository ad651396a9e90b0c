package app.error

import java.io.IOException

/**
 * Error of a backend call: the API code (null when the failure has none, e.g. no connection) and
 * its message. An IOException, because it is thrown inside an OkHttp interceptor and OkHttp hands
 * only IOExceptions to the failed call.
 */
class ApiError2(val code: Int?, message: String?) : IOException(message) {
    constructor(message: String?) : this(null, message)
}
