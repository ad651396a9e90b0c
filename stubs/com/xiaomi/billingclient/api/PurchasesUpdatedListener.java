// Stand-in for Xiaomi billing SDK's PurchasesUpdatedListener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
