// Stand-in for Samsung In-App Purchase SDK's ConsumeVo (com.samsung.android.sdk.iap.lib.vo): the
// outcome of consuming one purchase.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;
    private final int statusCode;
    private final String statusString;

    public ConsumeVo(String purchaseId, int statusCode, String statusString) {
        this.purchaseId = purchaseId;
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusString() {
        return statusString;
    }

    @Override
    public String toString() {
        return "PurchaseId: " + purchaseId + ", StatusCode: " + statusCode + ", StatusString: " + statusString;
    }
}
