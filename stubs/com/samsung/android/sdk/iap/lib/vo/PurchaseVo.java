// Stand-in for Samsung In-App Purchase SDK's PurchaseVo (com.samsung.android.sdk.iap.lib.vo): a
// completed payment.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Built from given fields, unlike the SDK's, which parses the store's JSON.
 */
public class PurchaseVo {
    private final String itemId;
    private final String itemName;
    private final String purchaseId;
    private final String orderId;
    private final String passThroughParam;
    private final String udpSignature;

    public PurchaseVo(String itemId, String itemName, String purchaseId, String orderId, String passThroughParam, String udpSignature) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.purchaseId = purchaseId;
        this.orderId = orderId;
        this.passThroughParam = passThroughParam;
        this.udpSignature = udpSignature;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public String getUdpSignature() {
        return udpSignature;
    }

    @Override
    public String toString() {
        return "ItemId: " + itemId + ", ItemName: " + itemName + ", PurchaseId: " + purchaseId
                + ", OrderId: " + orderId + ", PassThroughParam: " + passThroughParam;
    }
}
