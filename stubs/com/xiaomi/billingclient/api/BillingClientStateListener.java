// Stand-in for Xiaomi billing SDK's BillingClientStateListener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
