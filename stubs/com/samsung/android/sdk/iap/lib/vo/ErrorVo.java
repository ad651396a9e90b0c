// Stand-in for Samsung In-App Purchase SDK's ErrorVo (com.samsung.android.sdk.iap.lib.vo): the
// result code of a call, 0 when it succeeded.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    @Override
    public String toString() {
        return "ErrorCode: " + errorCode + ", ErrorString: " + errorString;
    }
}
