// Stand-in for Xiaomi billing SDK's SkuDetails (com.xiaomi.billingclient.api): built from the asked
// sku; its price is derived from the sku.
package com.xiaomi.billingclient.api;

import java.util.Locale;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
        // The SDK reports the price the store sets; here it comes from the sku hash, from 990,000
        // micros ($0.99) to 99,990,000 ($99.99).
        this.priceAmountMicros = (1 + Math.floorMod(sku.hashCode(), 100)) * 1_000_000L - 10_000L;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return sku.replace('_', ' ').replace('.', ' ');
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }

    public String getPrice() {
        return String.format(Locale.US, "$%.2f", priceAmountMicros / 1_000_000.0);
    }

    @Override
    public String toString() {
        return "SkuDetails{sku='" + sku + "', type='" + type + "', price=" + getPrice() + "}";
    }
}
