/*
 * Relays a purchase through an external payment activity. onCreate copies this activity's extras
 * into a payment intent and starts it for result with request code 100. onActivityResult turns the
 * returned backFlag into a BillingResult, passes it to the listener reached through the static
 * callback c, then finishes. onDestroy sends a "Payment unknown" result (code 9) when no valid
 * reply arrived, then clears c. Field b links the two paths, so each instance notifies the
 * listener at most once.
 */
package com.xiaomi.billingclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.e.b_2;
import com.xiaomi.billingclient.f.l_2;
import com.xiaomi.billingclient.f.v_2;
import com.xiaomi.billingclient.h.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProxyBillingActivity extends Activity {

    /**
     * Static callback shared with the code that starts this activity. It is cast to l_2.c wherever
     * it is used, and onDestroy sets it to null.
     */
    public static b_2 c;

    public final String a = "ProxyBillingActivity";

    /**
     * Set true only when onActivityResult sees request 100, result 200 and non-null data.
     * onDestroy sends its fallback result only while b is false.
     */
    public boolean b;

    // Sticky immersive full screen: hides the status bar and the navigation bar.
    public static void fullScreenImmersive(View view) {
        view.setSystemUiVisibility(5894);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only this exact combination counts as a reply. Any other result skips notification here
        // and leaves b false, so onDestroy reports code 9 instead.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            String backFlag = data.getStringExtra("backFlag");
            Log.d(this.a, "flag = " + backFlag);
            BillingResult.Builder builder = BillingResult.newBuilder();
            // Stays empty unless the payment branch adds a parsed purchase.
            ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
            if (TextUtils.equals(backFlag, "cancel")) {
                builder.setDebugMessage("User pressed back or canceled a dialog");
                builder.setResponseCode(1);
            } else if (TextUtils.equals(backFlag, "payment")) {
                String purchase = data.getStringExtra("purchase");
                // If a_2.a returns true for the purchase string, the result is code 9. Otherwise
                // the code is 0, and a Purchase from v_2.b is added only when v_2.a returns false.
                if (a_2.a(new String[]{purchase})) {
                    builder.setDebugMessage("Payment unknown");
                    builder.setResponseCode(9);
                } else {
                    builder.setDebugMessage("Payment success");
                    builder.setResponseCode(0);
                    if (!v_2.a(purchase)) {
                        purchaseList.add(v_2.b(purchase));
                    }
                }
            }
            b_2 callback = c;
            if (callback != null) {
                BillingResult result = builder.build();
                // The result reaches listener g of the callback's enclosing instance, after a(31)
                // is called on that instance. A null listener means nothing is delivered.
                l_2.c purchaseCallback = (l_2.c) callback;
                purchaseCallback.this$0.a(31);
                PurchasesUpdatedListener listener = purchaseCallback.this$0.g;
                if (listener != null) {
                    listener.onPurchasesUpdated(result, purchaseList);
                }
            }
        }
        SystemClock.sleep(100L);
        this.b = requestCode == 100 && resultCode == 200 && data != null;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes without launching anything. b stays false, so onDestroy
        // still sends code 9 if c is set.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        Log.d(this.a, "onCreate");
        if (c != null) {
            ((l_2.c) c).this$0.a(20);
        }
        a_2.c(this);
        Intent self = getIntent();
        if (self != null) {
            try {
                if (c != null) {
                    ((l_2.c) c).this$0.a(21);
                }
                // When a_2.a(this, paymentIntent) returns false, the action is replaced with
                // "android.intent.action.PAYMENT" before launch.
                Intent paymentIntent = a_2.a("com.xiaomi.global.payment.PAYMENT", "com.xiaomi.global.payment.PAYMENT_DISCOVER");
                if (!a_2.a(this, paymentIntent)) {
                    paymentIntent.setAction("android.intent.action.PAYMENT");
                }
                paymentIntent.putExtra("flag", "developer");
                paymentIntent.putExtra("packageName", self.getStringExtra("packageName"));
                paymentIntent.putExtra("payInfo", self.getStringExtra("payInfo"));
                paymentIntent.putExtra("sdkVersionCode", 112);
                paymentIntent.putExtra("skuType", self.getStringExtra("skuType"));
                // putExtras copies every incoming extra last, so an incoming key such as "flag" or
                // "packageName" overwrites the value set just above.
                paymentIntent.putExtras(self.getExtras());
                // Request code 100 must match the check in onActivityResult, or the reply is
                // treated as invalid.
                startActivityForResult(paymentIntent, 100);
                if (c != null) {
                    ((l_2.c) c).this$0.a(22);
                }
            } catch (Exception exception) {
                Log.d(this.a, "start launch fail = " + exception.getMessage());
                if (c != null) {
                    ((l_2.c) c).this$0.a(23);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(this.a, "onDestroy.mNormalExit == " + this.b);
        // Fallback path: when no valid reply arrived, the listener still receives a code 9 result
        // with an empty purchase list.
        if (!this.b && c != null) {
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.setDebugMessage("Payment unknown");
            builder.setResponseCode(9);
            BillingResult result = builder.build();
            List<Purchase> purchases = Collections.<Purchase>emptyList();
            l_2.c purchaseCallback = (l_2.c) c;
            purchaseCallback.this$0.a(31);
            PurchasesUpdatedListener listener = purchaseCallback.this$0.g;
            if (listener != null) {
                listener.onPurchasesUpdated(result, purchases);
            }
        }
        // Cleared on every destroy, so a later instance notifies nothing unless c is set again.
        c = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // FLAG_NOT_FOCUSABLE is set while the immersive flags are applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onResume();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
