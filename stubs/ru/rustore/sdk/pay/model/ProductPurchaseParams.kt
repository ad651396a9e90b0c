// Stand-in for RuStore Pay SDK's ProductPurchaseParams (ru.rustore.sdk.pay.model).
package ru.rustore.sdk.pay.model

data class ProductPurchaseParams(
    val productId: ProductId,
    val developerPayload: DeveloperPayload? = null,
    val orderId: OrderId? = null,
    val appUserId: AppUserId? = null,
)
