/*
 * Refreshes the session when an auth token is stored, by fetching game data from the core host,
 * then loads payable packs and, when billing is available, queries their product details. A shared
 * Auth flag keeps one refresh at a time, and onFinished reports whether game data was saved.
 */
package auth

import app.api.launchSafe
import app.api.launchSafeWithErrorHandler
import app.auth.AuthClient
import app.auth.AuthService
import app.billing.ProductDetailsQuery
import app.billing.suspendedSkuDetailsParams
import app.error.ApiError2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.billing.Pack
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import java.util.concurrent.atomic.AtomicBoolean

object SessionRefresher {
fun refreshSession(callBack: TortaFen.TortaFenCallBack? = null, onFinished: ((Boolean) -> Unit)? = null) {
    // AuthClient releases its single permit from onFinished: it is called exactly once on every path
    val done = AtomicBoolean(false)
    // compareAndSet lets only the first finish call through, so a late or repeated call is
    // dropped.
    val finish = { authorized: Boolean -> if (done.compareAndSet(false, true)) onFinished?.invoke(authorized) }
    // A refresh already running makes this call report false at once instead of waiting for it.
    if (!Auth.sessionRefreshInProgress) {
        val authToken = PrefSession.authToken
        // A blank or missing token skips the request and reports false.
        if (!authToken.isNullOrBlank()) {
            Auth.sessionRefreshInProgress = true
            // built without AuthClient.requestApi: its permit may be held by the caller waiting on onFinished
            AuthClient.buildRetrofit("https://core.${TortaFen.getInstance().baseUrl}").create(AuthService::class.java).let { coreApi ->
                coreApi.getGameData(PrefGame.getStoreName(), PrefGame.gameBundle).launchSafeWithErrorHandler(
                    {
                        Auth.sessionRefreshInProgress = false
                        it.save(callBack)
                        // Success is reported once game data is saved, before packs load, so a
                        // pack failure cannot change the result.
                        finish(true)
                        // A missing session key is sent as an empty string.
                        coreApi.getPacks(PrefSession.gameSessionKey ?: "").launchSafe {
                            // Packs are kept as a JSON string in preferences and parsed back
                            // below.
                            PrefGame.payablePacks = Gson().toJson(it)
                            val pay = TortaFen.instance._pay
                            if (pay.checkBilling() && !PrefGame.payablePacks.isNullOrBlank()) {
                                val packs = Gson().fromJson(
                                        PrefGame.payablePacks,
                                        Array<Pack>::class.java
                                    ).toList()
                                val productDetailsParamsListBuilder =
                                    QueryProductDetailsParams.newBuilder()
                                        .setProductList(
                                            packs.map { pack ->
                                                QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(pack.packId ?: "")
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build()
                                            }
                                        )
                                // The product details query runs in GlobalScope and its Deferred
                                // is not kept, so nothing awaits it or sees its result here.
                                GlobalScope.async {
                                    suspendedSkuDetailsParams(
                                        ProductDetailsQuery(
                                            pay = pay,
                                            paramsBuilder = productDetailsParamsListBuilder,
                                            packs = packs
                                        )
                                    )
                                }
                            }
                        }
                    }, { clearAuthFlag(it); finish(false) }
                )
            }

        } else finish(false)
    } else finish(false)
}

/**
 * Only resets the flag; the error is not read.
 */
private fun clearAuthFlag(error: ApiError2) {
    Auth.sessionRefreshInProgress = false
}
}
