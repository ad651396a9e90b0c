/*
 * Wraps a Fuel request in an RxJava Single. On subscription the request runs synchronously on the
 * subscribing thread through response(), and the Result part of its triple is emitted as the
 * success value, so a FuelError arrives inside that value rather than through onError.
 */
package app.auth

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.fuel.core.requests.tryCancel
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.result.Result
import io.reactivex.Single
import io.reactivex.SingleEmitter

fun Request.fetchAsSingle(deserializer: StringDeserializer):
        Single<Result<String, FuelError>> {
    return Single.create<Result<String, FuelError>> { emitter ->
        emitResponse(this, deserializer, emitter)
    }
}

private fun emitResponse(
    request: Request,
    deserializer: StringDeserializer,
    emitter: SingleEmitter<Result<String, FuelError>>
) {
    emitter.onSuccess(request.response(deserializer).third)

    // Disposing the subscription calls tryCancel on the request.
    emitter.setCancellable { cancelRequest(request) }
}

private fun cancelRequest(request: Request) {
    request.tryCancel()
}
