// Stand-in for RuStore Pay SDK's payment errors (ru.rustore.sdk.pay): a purchase closed without
// paying, and a purchase call the store refuses.
package ru.rustore.sdk.pay

import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.pay.model.PurchaseId

sealed class RuStorePaymentException(message: String) : RuStoreException(message) {

    class ProductPurchaseCancelled(val purchaseId: PurchaseId, val productId: String) :
        RuStorePaymentException("Purchase $purchaseId of $productId cancelled: the payment sheet was closed unpaid")

    class ProductPurchaseException(message: String) : RuStorePaymentException(message)
}
