// Stand-in for RuStore Pay SDK's ProductPurchaseResult (ru.rustore.sdk.pay.model): what a paid
// purchase returns.
package ru.rustore.sdk.pay.model

data class ProductPurchaseResult(
    val orderId: OrderId?,
    val purchaseId: PurchaseId,
    val productId: ProductId,
    val invoiceId: InvoiceId,
    val purchaseType: PreferredPurchaseType,
)
