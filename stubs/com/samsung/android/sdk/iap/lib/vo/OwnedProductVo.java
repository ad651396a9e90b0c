// Stand-in for Samsung In-App Purchase SDK's OwnedProductVo (com.samsung.android.sdk.iap.lib.vo): an
// item the account owns.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Takes its fields directly, where the SDK's value objects are read from the JSON the store
 * returns.
 */
public class OwnedProductVo {
    private final String itemId;
    private final String purchaseId;
    private final String type;
    private final boolean consumable;

    public OwnedProductVo(String itemId, String purchaseId, String type, boolean consumable) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
        this.type = type;
        this.consumable = consumable;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    /** "item" or "subscription". */
    public String getType() {
        return type;
    }

    public boolean getIsConsumable() {
        return consumable;
    }

    @Override
    public String toString() {
        return "ItemId: " + itemId + ", PurchaseId: " + purchaseId + ", Type: " + type + ", IsConsumable: " + consumable;
    }
}
