// Stand-in for the Xiaomi billing SDK's internal intent and text helper (com.xiaomi.billingclient.h.a_2),
// as ProxyBillingActivity uses it.
package com.xiaomi.billingclient.h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

public final class a_2 {

    private a_2() {
    }

    /** An intent for the payment screen: the given action in the given category. */
    public static Intent a(String action, String category) {
        Intent intent = new Intent(action);
        intent.addCategory(category);
        return intent;
    }

    /** True when an installed activity answers the intent. */
    public static boolean a(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** True when any of the values is null or empty. */
    public static boolean a(String[] values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /** The proxy shows nothing of its own: its window is made transparent and not dimmed. */
    public static void c(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().setDimAmount(0f);
    }
}
