// Stand-in for Xiaomi billing SDK's BillingClient (com.xiaomi.billingclient.api): built as the
// SDK's client class l_2, which hands a purchase to ProxyBillingActivity and the Xiaomi payment
// screen. A payment ends unpaid unless a test sets testOnlyPaid.
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.billingclient.f.l_2;

public abstract class BillingClient {

    /**
     * Test-only switch: when true the payment screen answers paid. No main code sets it; only a
     * test may, to reach the success path.
     */
    public static volatile boolean testOnlyPaid = false;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract boolean isReady();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new l_2(context, listener);
        }
    }
}
