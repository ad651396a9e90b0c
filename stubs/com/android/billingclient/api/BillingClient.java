// Stand-in for Google Play Billing Library's BillingClient (com.android.billingclient.api, billing 8):
// connects at once, answers product queries with products built from the asked ids, and ends every
// purchase flow unpaid (USER_CANCELED, no purchases) unless a test sets testOnlyPaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class BillingClient {

    /**
     * Test-only switch: when true a purchase flow completes as paid. No main code sets it; only a
     * test may, to reach the success path.
     */
    public static volatile boolean testOnlyPaid = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /** Purchases owned by the device's account and not yet consumed, with their product type. */
    private static final List<Object[]> OWNED = new ArrayList<>();

    private static int purchaseCount = 0;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    /**
     * Unlike Play Billing, which binds to the store service and can fail to set up, this stub
     * contacts no service: a client that is not closed always reaches OK on the main looper.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        if (connectionState == ConnectionState.CLOSED) {
            final BillingResult closed = result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already closed and can't be reused. Please create another instance.");
            mainHandler.post(() -> stateListener.onBillingSetupFinished(closed));
            return;
        }
        if (connectionState != ConnectionState.CONNECTED) {
            connectionState = ConnectionState.CONNECTING;
        }
        mainHandler.post(() -> {
            if (connectionState == ConnectionState.CLOSED) {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Connection closed before the setup finished."));
                return;
            }
            connectionState = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK,
                    "Billing service connected for " + context.getPackageName()));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /**
     * Unlike Play Billing, which returns only products configured for the app in the Play Console,
     * this stub returns details for any id whose type is inapp or subs.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        final List<QueryProductDetailsParams.Product> unfetched = new ArrayList<>();
        final BillingResult billingResult;
        if (!isReady()) {
            billingResult = notConnected();
            unfetched.addAll(params.productList);
        } else {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (ProductType.INAPP.equals(product.productType) || ProductType.SUBS.equals(product.productType)) {
                    found.add(new ProductDetails(product.productId, product.productType));
                } else {
                    unfetched.add(product);
                }
            }
            billingResult = unfetched.isEmpty()
                    ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.DEVELOPER_ERROR, "Unknown product type for " + unfetched.size() + " product(s).");
        }
        final QueryProductDetailsResult detailsResult = new QueryProductDetailsResult(found);
        mainHandler.post(() -> responseListener.onProductDetailsResponse(billingResult, detailsResult));
    }

    /**
     * No purchase screen is shown here, unlike Play Billing; the activity is read only for its
     * package name and only the first product in the params is bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return notConnected();
        }
        if (params.productDetailsParamsList.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details were given to the billing flow.");
        }
        final ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (testOnlyPaid) {
            final Purchase purchase = newPurchase(activity.getPackageName(), details, params);
            synchronized (OWNED) {
                OWNED.add(new Object[]{details.getProductType(), purchase});
            }
            final List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            final BillingResult paid = result(BillingResponseCode.OK, "Purchase of " + details.getProductId() + " completed.");
            mainHandler.post(() -> listener.onPurchasesUpdated(paid, purchases));
        } else {
            final BillingResult unpaid = result(BillingResponseCode.USER_CANCELED,
                    "Purchase of " + details.getProductId() + " was not completed: the payment sheet was closed unpaid.");
            mainHandler.post(() -> listener.onPurchasesUpdated(unpaid, null));
        }
        return result(BillingResponseCode.OK, "Billing flow launched for " + details.getProductId());
    }

    /**
     * Purchases live in a static in-process list shared by every client, so unlike Play Billing
     * they vanish when the process ends and belong to no store account.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>();
        final BillingResult billingResult;
        if (!isReady()) {
            billingResult = notConnected();
        } else {
            synchronized (OWNED) {
                for (Object[] entry : OWNED) {
                    if (entry[0].equals(params.productType)) {
                        owned.add((Purchase) entry[1]);
                    }
                }
            }
            billingResult = result(BillingResponseCode.OK, "");
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(billingResult, owned));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.purchaseToken;
        BillingResult billingResult = notConnected();
        if (isReady()) {
            billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user: " + token);
            synchronized (OWNED) {
                for (int i = 0; i < OWNED.size(); i++) {
                    if (((Purchase) OWNED.get(i)[1]).getPurchaseToken().equals(token)) {
                        OWNED.remove(i);
                        billingResult = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult consumeResult = billingResult;
        mainHandler.post(() -> responseListener.onConsumeResponse(consumeResult, token));
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static Purchase newPurchase(String packageName, ProductDetails details, BillingFlowParams params) {
        int number;
        synchronized (OWNED) {
            number = ++purchaseCount;
        }
        long time = System.currentTimeMillis();
        String seed = packageName + "|" + details.getProductId() + "|" + params.obfuscatedAccountId + "|" + time + "|" + number;
        String digest = sha256Hex(seed);
        String orderId = String.format(Locale.US, "GPA.%s-%s-%s-%s", digest.substring(0, 4),
                digest.substring(4, 8), digest.substring(8, 12), digest.substring(12, 17)).toUpperCase(Locale.US);
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", details.getProductId());
            json.put("productIds", new JSONArray().put(details.getProductId()));
            json.put("purchaseTime", time);
            json.put("purchaseState", 0);
            json.put("purchaseToken", digest);
            json.put("quantity", 1);
            if (params.obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            }
            if (params.obfuscatedProfileId != null) {
                json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            }
            json.put("autoRenewing", ProductType.SUBS.equals(details.getProductType()));
            json.put("acknowledged", false);
            String originalJson = json.toString();
            // The signature is Base64 of a SHA-256 hex string, not the RSA signature Play Billing
            // supplies, so it does not verify against the app's Play public key.
            String signature = Base64.getEncoder().encodeToString(sha256Hex(originalJson).getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, signature);
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot build the purchase of " + details.getProductId(), e);
        }
    }

    static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : hash) {
                out.append(String.format(Locale.US, "%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProductsEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }
}
