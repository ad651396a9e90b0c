// Stand-in for Samsung In-App Purchase SDK's IapHelper (com.samsung.android.sdk.iap.lib.helper): a
// payment ends unpaid (an ErrorVo with IAP_PAYMENT_IS_CANCELED) unless a test sets testOnlyPaid; the
// owned list holds the items really paid and not yet consumed.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Answers every call on the main thread at once, with no store screen or server. A payment is
 * cancelled unless testOnlyPaid is set, and owned items live only in a static list for this
 * process. The real SDK opens the store's payment screen and asks the store's service.
 */
public final class IapHelper {

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;

    /** ConsumeVo status codes. */
    public static final int CONSUME_STATUS_SUCCESS = 0;
    public static final int CONSUME_STATUS_INVALID_PURCHASE_ID = 1;

    /**
     * Test-only switch: when true a payment completes as paid. No main code sets it; only a test
     * may, to reach the success path.
     */
    public static volatile boolean testOnlyPaid = false;

    private static IapHelper instance;

    /** Paid items of the signed-in Samsung account not yet consumed. */
    private static final List<OwnedProductVo> OWNED = new ArrayList<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IapHelper(Context context) {
        this.context = context;
    }

    /** One helper per application. */
    public static synchronized IapHelper getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new IapHelper(application);
        }
        return instance;
    }

    public boolean startPayment(final String itemId, final String passThroughParam, final OnPaymentListener listener) {
        final String seed = context.getPackageName() + "|" + itemId + "|" + passThroughParam + "|" + System.nanoTime();
        if (!testOnlyPaid) {
            final ErrorVo cancelled = new ErrorVo(IAP_PAYMENT_IS_CANCELED,
                    "Payment of " + itemId + " was cancelled: the payment was closed unpaid");
            mainHandler.post(() -> listener.onPayment(cancelled, null));
            return true;
        }
        String purchaseId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        String orderId = String.format(Locale.US, "S%s", Integer.toHexString(seed.hashCode()).toUpperCase(Locale.US));
        // The signature here is only a hex string hash of the ids, not one signed by the store.
        final PurchaseVo purchase = new PurchaseVo(itemId, itemId.replace('_', ' '), purchaseId, orderId, passThroughParam,
                Integer.toHexString((purchaseId + orderId).hashCode()));
        synchronized (OWNED) {
            OWNED.add(new OwnedProductVo(itemId, purchaseId, "item", true));
        }
        mainHandler.post(() -> listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), purchase));
        return true;
    }

    /** productType is "item", "subscription" or "all". */
    public boolean getOwnedList(String productType, final OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> owned = new ArrayList<>();
        synchronized (OWNED) {
            for (OwnedProductVo item : OWNED) {
                if ("all".equals(productType) || item.getType().equals(productType)) {
                    owned.add(item);
                }
            }
        }
        mainHandler.post(() -> listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), owned));
        return true;
    }

    /** purchaseIds is a comma-separated list of purchase ids. */
    public boolean consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        if (purchaseIds != null) {
            for (String raw : purchaseIds.split(",")) {
                String purchaseId = raw.trim();
                if (purchaseId.isEmpty()) {
                    continue;
                }
                boolean removed = false;
                synchronized (OWNED) {
                    for (int i = 0; i < OWNED.size(); i++) {
                        if (OWNED.get(i).getPurchaseId().equals(purchaseId)) {
                            OWNED.remove(i);
                            removed = true;
                            break;
                        }
                    }
                }
                consumed.add(removed
                        ? new ConsumeVo(CONSUME_STATUS_SUCCESS)
                        : new ConsumeVo(CONSUME_STATUS_INVALID_PURCHASE_ID));
            }
        }
        mainHandler.post(() -> listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_NONE, ""), consumed));
        return true;
    }
}
