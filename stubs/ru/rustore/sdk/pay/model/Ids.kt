// Stand-in for RuStore Pay SDK's id and value types (ru.rustore.sdk.pay.model): each wraps one
// string and prints as that string.
package ru.rustore.sdk.pay.model

data class ProductId(val value: String) {
    override fun toString(): String = value
}

data class PurchaseId(val value: String) {
    override fun toString(): String = value
}

data class InvoiceId(val value: String) {
    override fun toString(): String = value
}

data class OrderId(val value: String) {
    override fun toString(): String = value
}

data class DeveloperPayload(val value: String) {
    override fun toString(): String = value
}

data class AppUserId(val value: String) {
    override fun toString(): String = value
}
