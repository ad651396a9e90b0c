// Stand-in for Samsung In-App Purchase SDK's ConsumeVo (com.samsung.android.sdk.iap.lib.vo): the
// outcome of consuming one purchase.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final int statusCode;

    public ConsumeVo(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
