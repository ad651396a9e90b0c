// Stand-in for RuStore Pay SDK's purchases (ru.rustore.sdk.pay.model): Purchase with its product and
// subscription kinds, and the purchase status.
package ru.rustore.sdk.pay.model

import java.util.Date

/**
 * This stub's PurchaseStatus has only PAID and CONFIRMED, whereas the SDK's also includes statuses
 * such as CANCELLED and REFUNDED.
 */
enum class PurchaseStatus {
    PAID,
    CONFIRMED,
}

sealed interface Purchase {
    val purchaseId: PurchaseId
    val invoiceId: InvoiceId
    val orderId: OrderId?
    val purchaseTime: Date?
    val status: PurchaseStatus
    val developerPayload: DeveloperPayload?
}

data class ProductPurchase(
    override val purchaseId: PurchaseId,
    override val invoiceId: InvoiceId,
    override val orderId: OrderId?,
    val productId: ProductId,
    val productType: ProductType,
    val purchaseType: PreferredPurchaseType,
    override val purchaseTime: Date?,
    override val status: PurchaseStatus,
    override val developerPayload: DeveloperPayload?,
) : Purchase

data class SubscriptionPurchase(
    override val purchaseId: PurchaseId,
    override val invoiceId: InvoiceId,
    override val orderId: OrderId?,
    val productId: ProductId,
    override val purchaseTime: Date?,
    override val status: PurchaseStatus,
    override val developerPayload: DeveloperPayload?,
) : Purchase
