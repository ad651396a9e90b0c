// Stand-in for the Xiaomi billing SDK's internal purchase-JSON helper (com.xiaomi.billingclient.f.v_2),
// as ProxyBillingActivity uses it: a(json) tells whether the payment screen's purchase JSON is
// unusable, b(json) reads it into a Purchase.
package com.xiaomi.billingclient.f;

import com.xiaomi.billingclient.api.Purchase;

import org.json.JSONException;

public final class v_2 {

    private v_2() {
    }

    /** True when the JSON is not a purchase: it does not parse, or it names no token or sku. */
    public static boolean a(String purchaseJson) {
        try {
            Purchase purchase = new Purchase(purchaseJson);
            return purchase.getPurchaseToken().isEmpty() || purchase.getSkus().isEmpty();
        } catch (JSONException | NullPointerException e) {
            return true;
        }
    }

    public static Purchase b(String purchaseJson) {
        try {
            return new Purchase(purchaseJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a purchase: " + purchaseJson, e);
        }
    }
}
