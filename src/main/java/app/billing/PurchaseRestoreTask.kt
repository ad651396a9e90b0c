/*
 * Restores purchases by passing pay to RuStoreHelper.queryPurchases.
 */
package app.billing

import tortafen.octomobsdk.features.billing.Pay

internal class PurchaseRestoreTask(val pay: Pay) {
    fun execute() {
        RuStoreHelper.queryPurchases(pay)
    }
}
