// Stand-in for RuStore Pay SDK's ProductInteractor (ru.rustore.sdk.pay): products built from the
// asked ids, their price derived from the id.
package ru.rustore.sdk.pay

import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.pay.model.Product
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.ProductType

class ProductInteractor internal constructor() {

    fun getProducts(productsId: List<ProductId>): Task<List<Product>> {
        RuStorePayClient.notInstalledError()?.let { return Task.failed(it) }
        return Task.completed(productsId.map { id ->
            // Whole roubles, 9..999, in kopecks.
            val roubles = (1 + Math.floorMod(id.value.hashCode(), 100)) * 10 - 1
            Product(
                productId = id,
                type = ProductType.CONSUMABLE_PRODUCT,
                title = id.value.replace('_', ' ').replace('.', ' '),
                price = roubles * 100,
                currency = "RUB",
                amountLabel = "$roubles \u20bd",
            )
        })
    }
}
