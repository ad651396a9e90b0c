// Stand-in for RuStore Pay SDK's PreferredPurchaseType (ru.rustore.sdk.pay.model): a one-step
// purchase is confirmed by the store, a two-step one by the app.
package ru.rustore.sdk.pay.model

enum class PreferredPurchaseType {
    ONE_STEP,
    TWO_STEP,
}
