/*
 * A suspend callback that takes any Retrofit response and ignores it.
 */
package tortafen.octomobsdk.events

import retrofit2.Response

val ResponseLambda: suspend (Response<*>) -> Unit = {}
