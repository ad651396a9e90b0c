package auth

import app.api.launchSafe
import app.api.launchSafeWithErrorHandler
import app.auth.AuthService
import app.billing.ProductDetailsQuery
import app.billing.suspendedSkuDetailsParams
import app.network.ApiError2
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

fun refreshSession(back: TortaFen.TortaFenCallBack? = null, function: ((Boolean) -> Unit)? = null) {
    if (!Auth.sdkReady) {
        val authToken = PrefSession.getAuthToken2()
        if (!authToken.isNullOrBlank()) {
            Auth.sdkReady = true
            AuthService.coreApiService("https://core.") { coreApi ->
                val linkId = PrefGame.getGameBundle2()
                coreApi.getGameData(PrefGame.getStoreName(), linkId).launchSafeWithErrorHandler(
                    {
                        Auth.sdkReady = false
                        it.save(back)
                        function?.invoke(true)
                        coreApi.getPacks(PrefSession.getGameSessionKey2()).launchSafe {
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
                                GlobalScope.async {
                                    suspendedSkuDetailsParams(
                                        ProductDetailsQuery(
                                            billing = pay,
                                            productDetailsParamsListBuilder = productDetailsParamsListBuilder,
                                            gameInfo = packs
                                        )
                                    )
                                }
                            }
                        }
                    }, ::clearAuthFlag
                )
            }

        }
    }
}

private fun clearAuthFlag(it: ApiError2) {
    Auth.sdkReady = false
}
