// Stand-in for RuStore Pay SDK's Product and ProductType (ru.rustore.sdk.pay.model).
package ru.rustore.sdk.pay.model

enum class ProductType {
    CONSUMABLE_PRODUCT,
    NON_CONSUMABLE_PRODUCT,
    SUBSCRIPTION,
}

data class Product(
    val productId: ProductId,
    val type: ProductType,
    val title: String,
    /** In minor units (kopecks). */
    val price: Int,
    val currency: String,
    val amountLabel: String,
)
