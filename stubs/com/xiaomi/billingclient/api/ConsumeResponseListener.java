// Stand-in for Xiaomi billing SDK's ConsumeResponseListener (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
