// Stand-in for RuStore Pay SDK's PurchaseInteractor (ru.rustore.sdk.pay): a purchase ends cancelled
// (unpaid) unless a test sets RuStorePayClient.testOnlyPaid; the purchases listed are the ones really
// paid, and a two-step purchase is confirmed here.
package ru.rustore.sdk.pay

import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.pay.model.DeveloperPayload
import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.PreferredPurchaseType
import ru.rustore.sdk.pay.model.ProductPurchase
import ru.rustore.sdk.pay.model.ProductPurchaseParams
import ru.rustore.sdk.pay.model.ProductPurchaseResult
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.Purchase
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.PurchaseStatus
import java.util.Date
import java.util.UUID

/**
 * No payment sheet is shown in this stub: a purchase fails at once as cancelled unless
 * RuStorePayClient.testOnlyPaid is true, whereas the SDK opens RuStore's payment flow and the
 * user's choice decides the outcome.
 */
class PurchaseInteractor internal constructor() {

    /**
     * Purchases live only in this in-memory list and are lost with the process, unlike the SDK,
     * whose getPurchases reads them from the store.
     */
    private val purchases = mutableListOf<ProductPurchase>()

    fun purchase(
        params: ProductPurchaseParams,
        preferredPurchaseType: PreferredPurchaseType = PreferredPurchaseType.ONE_STEP,
    ): Task<ProductPurchaseResult> {
        RuStorePayClient.notInstalledError()?.let { return Task.failed(it) }
        val application = RuStorePayClient.application()
        val seed = "${application.packageName}|${params.productId}|${params.orderId}|${params.appUserId}|${System.nanoTime()}"
        val purchaseId = PurchaseId(UUID.nameUUIDFromBytes(seed.toByteArray()).toString())
        val invoiceId = InvoiceId(UUID.nameUUIDFromBytes("invoice|$seed".toByteArray()).toString())
        if (!RuStorePayClient.testOnlyPaid) {
            return Task.failed(RuStorePaymentException.ProductPurchaseCancelled(purchaseId, params.productId.value))
        }
        val purchase = ProductPurchase(
            purchaseId = purchaseId,
            invoiceId = invoiceId,
            orderId = params.orderId,
            productId = params.productId,
            productType = ProductType.CONSUMABLE_PRODUCT,
            purchaseType = preferredPurchaseType,
            purchaseTime = Date(),
            // A one-step purchase is confirmed by the store; a two-step one waits for confirmTwoStepPurchase.
            status = if (preferredPurchaseType == PreferredPurchaseType.ONE_STEP) PurchaseStatus.CONFIRMED else PurchaseStatus.PAID,
            developerPayload = params.developerPayload,
        )
        synchronized(purchases) { purchases.add(purchase) }
        return Task.completed(
            ProductPurchaseResult(
                orderId = purchase.orderId,
                purchaseId = purchaseId,
                productId = params.productId,
                invoiceId = invoiceId,
                purchaseType = preferredPurchaseType,
            )
        )
    }

    fun getPurchases(productType: ProductType? = null, purchaseStatus: PurchaseStatus? = null): Task<List<Purchase>> {
        RuStorePayClient.notInstalledError()?.let { return Task.failed(it) }
        val found = synchronized(purchases) {
            purchases.filter {
                (productType == null || it.productType == productType) && (purchaseStatus == null || it.status == purchaseStatus)
            }
        }
        return Task.completed(found)
    }

    fun confirmTwoStepPurchase(purchaseId: PurchaseId, developerPayload: DeveloperPayload? = null): Task<Unit> {
        RuStorePayClient.notInstalledError()?.let { return Task.failed(it) }
        synchronized(purchases) {
            val index = purchases.indexOfFirst { it.purchaseId == purchaseId }
            if (index < 0) {
                return Task.failed(RuStorePaymentException.ProductPurchaseException("Purchase $purchaseId not found"))
            }
            val purchase = purchases[index]
            if (purchase.status != PurchaseStatus.PAID) {
                return Task.failed(
                    RuStorePaymentException.ProductPurchaseException("Purchase $purchaseId is ${purchase.status}, only a PAID purchase can be confirmed")
                )
            }
            purchases[index] = purchase.copy(
                status = PurchaseStatus.CONFIRMED,
                developerPayload = developerPayload ?: purchase.developerPayload,
            )
        }
        return Task.completed(Unit)
    }
}
