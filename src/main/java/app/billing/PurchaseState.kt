package app.billing

/** State of a store purchase kept in a Transaction. */
enum class PurchaseState {
    UNSPECIFIED,
    PurchasedSuccessfully,
    Pending
}
