// Stand-in for the Xiaomi payment screen (the store app that answers the action
// com.xiaomi.global.payment.PAYMENT for ProxyBillingActivity). It answers at once with result code
// 200: backFlag "cancel" (closed unpaid), or, only when a test has set
// com.xiaomi.billingclient.api.BillingClient.testOnlyPaid, backFlag "payment" with the purchase JSON,
// which it then keeps as owned until consumed.
package com.xiaomi.global.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.billingclient.api.BillingClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PaymentActivity extends Activity {

    private static final String TAG = "XiaomiPayment";

    /** The result code the payment screen answers with; ProxyBillingActivity reads only this one. */
    public static final int RESULT_ANSWERED = 200;

    /** Paid purchases (JSON) not yet consumed, of the signed-in account. */
    private static final List<JSONObject> OWNED = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String packageName = request.getStringExtra("packageName");
        String payInfo = request.getStringExtra("payInfo");
        Intent answer = new Intent();
        JSONObject purchase = BillingClient.testOnlyPaid ? paidPurchase(packageName, payInfo) : null;
        if (purchase == null) {
            Log.i(TAG, "payment for " + packageName + " closed unpaid: " + payInfo);
            answer.putExtra("backFlag", "cancel");
        } else {
            synchronized (OWNED) {
                OWNED.add(purchase);
            }
            Log.i(TAG, "payment for " + packageName + " paid: " + purchase);
            answer.putExtra("backFlag", "payment");
            answer.putExtra("purchase", purchase.toString());
        }
        setResult(RESULT_ANSWERED, answer);
        finish();
    }

    private static JSONObject paidPurchase(String packageName, String payInfo) {
        try {
            JSONObject info = new JSONObject(payInfo);
            String sku = info.getString("sku");
            long time = System.currentTimeMillis();
            String seed = packageName + "|" + sku + "|" + info.optString("obfuscatedProfileId") + "|" + System.nanoTime();
            String token = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", String.format(Locale.US, "MI%d%08x", time, seed.hashCode()));
            purchase.put("packageName", packageName);
            purchase.put("skus", new JSONArray().put(sku));
            purchase.put("skuType", info.optString("skuType"));
            purchase.put("purchaseTime", time);
            purchase.put("purchaseState", 1);
            purchase.put("purchaseToken", token);
            purchase.put("obfuscatedAccountId", info.optString("obfuscatedAccountId"));
            purchase.put("obfuscatedProfileId", info.optString("obfuscatedProfileId"));
            purchase.put("acknowledged", false);
            purchase.put("signature", Integer.toHexString((token + sku).hashCode()));
            return purchase;
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "payment refused, bad payInfo: " + payInfo, e);
            return null;
        }
    }

    /** The JSON of the owned purchases of an app and sku type. */
    public static List<String> ownedPurchases(String packageName, String skuType) {
        List<String> owned = new ArrayList<>();
        synchronized (OWNED) {
            for (JSONObject purchase : OWNED) {
                if (purchase.optString("packageName").equals(packageName) && purchase.optString("skuType").equals(skuType)) {
                    owned.add(purchase.toString());
                }
            }
        }
        return owned;
    }

    /** Removes an owned purchase; false when no owned purchase has this token. */
    public static boolean consume(String purchaseToken) {
        synchronized (OWNED) {
            for (int i = 0; i < OWNED.size(); i++) {
                if (OWNED.get(i).optString("purchaseToken").equals(purchaseToken)) {
                    OWNED.remove(i);
                    return true;
                }
            }
        }
        return false;
    }
}
