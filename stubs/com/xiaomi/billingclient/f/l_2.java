// Stand-in for the Xiaomi billing SDK's internal client (com.xiaomi.billingclient.f.l_2), the
// BillingClient that newBuilder builds: it connects at once, answers sku queries with skus built
// from the asked ids, and launches a purchase through ProxyBillingActivity, which asks the Xiaomi
// payment screen (com.xiaomi.global.payment.PaymentActivity here) and relays its answer to g through
// the callback c. Owned purchases are the ones the payment screen really recorded as paid.
package com.xiaomi.billingclient.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;
import com.xiaomi.billingclient.e.b_2;
import com.xiaomi.global.payment.PaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class l_2 extends BillingClient {

    private static final String TAG = "XiaomiBillingClient";

    /** The class ProxyBillingActivity of the app; it is reached by name because it is the app's file. */
    private static final String PROXY_ACTIVITY = "com.xiaomi.billingclient.ui.ProxyBillingActivity";

    /** The purchases listener that ProxyBillingActivity reports to. */
    public PurchasesUpdatedListener g;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    public l_2(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.g = listener;
    }

    /** Reports the step the purchase flow reached (ProxyBillingActivity reports 20..31). */
    public void a(int step) {
        Log.d(TAG, "purchase flow step " + step);
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            // Readiness comes at once, with no store service bound, so setup always succeeds here;
            // the SDK can instead report a failed or lost connection to this listener.
            ready = true;
            listener.onBillingSetupFinished(result(0, "Service connected for " + context.getPackageName()));
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        final BillingResult billingResult;
        if (!ready) {
            billingResult = disconnected();
        } else {
            // Every asked id gets details with response 0, even an id the store does not sell,
            // whereas the SDK answers only for products the store knows.
            for (String sku : params.getSkusList()) {
                found.add(new SkuDetails(sku, params.getType()));
            }
            billingResult = result(0, "");
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(billingResult, found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null) {
            return result(5, "No sku details were given to the billing flow.");
        }
        a(10);
        String payInfo;
        try {
            JSONObject info = new JSONObject();
            info.put("sku", skuDetails.getSku());
            info.put("skuType", skuDetails.getType());
            info.put("title", skuDetails.getTitle());
            info.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
            info.put("currency", skuDetails.getPriceCurrencyCode());
            info.put("webHookUrl", params.getWebHookUrl());
            info.put("obfuscatedAccountId", params.getObfuscatedAccountId());
            info.put("obfuscatedProfileId", params.getObfuscatedProfileId());
            payInfo = info.toString();
        } catch (JSONException e) {
            return result(5, "Bad billing flow parameters: " + e.getMessage());
        }
        try {
            Class.forName(PROXY_ACTIVITY).getField("c").set(null, new c(this));
        } catch (ReflectiveOperationException e) {
            return result(5, "The app declares no " + PROXY_ACTIVITY + ": " + e);
        }
        Intent intent = new Intent();
        intent.setClassName(activity, PROXY_ACTIVITY);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("skuType", skuDetails.getType());
        activity.startActivity(intent);
        return result(0, "Billing flow launched for " + skuDetails.getSku());
    }

    @Override
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final BillingResult billingResult;
        if (!ready) {
            billingResult = disconnected();
        } else if (PaymentActivity.consume(purchaseToken)) {
            billingResult = result(0, "");
        } else {
            billingResult = result(8, "Item is not owned by the user: " + purchaseToken);
        }
        mainHandler.post(() -> listener.onConsumeResponse(billingResult, purchaseToken));
    }

    @Override
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>();
        final BillingResult billingResult;
        if (!ready) {
            billingResult = disconnected();
        } else {
            for (String json : PaymentActivity.ownedPurchases(context.getPackageName(), skuType)) {
                owned.add(v_2.b(json));
            }
            billingResult = result(0, "");
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(billingResult, owned));
    }

    private static BillingResult disconnected() {
        return result(-1, "Billing service is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** The payment-flow callback ProxyBillingActivity holds; this$0 is the client that launched it. */
    public static class c implements b_2 {
        public final l_2 this$0;

        public c(l_2 client) {
            this.this$0 = client;
        }
    }
}
