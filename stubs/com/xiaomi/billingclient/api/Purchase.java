// Stand-in for Xiaomi billing SDK's Purchase (com.xiaomi.billingclient.api): reads the purchase
// JSON that the payment screen returns.
package com.xiaomi.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject parsedJson;

    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.parsedJson = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getPackageName() {
        return parsedJson.optString("packageName");
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        JSONArray array = parsedJson.optJSONArray("skus");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                skus.add(array.optString(i));
            }
        }
        return skus;
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    /** 1 when purchased. */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public String getSignature() {
        return parsedJson.optString("signature");
    }

    public String getObfuscatedAccountId() {
        return parsedJson.optString("obfuscatedAccountId", null);
    }

    public String getObfuscatedProfileId() {
        return parsedJson.optString("obfuscatedProfileId", null);
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
