package tortafen.common.network

import com.google.gson.annotations.SerializedName

/**
 * The error body of a failed call, {"error": {"code": ..., "msg": ...}}. A body without an
 * "error" object leaves error null.
 */
data class ErrorResponse(@SerializedName("error") var error: ApiError? = null)
