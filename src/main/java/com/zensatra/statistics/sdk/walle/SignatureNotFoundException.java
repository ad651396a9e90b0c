package com.zensatra.statistics.sdk.walle;

/**
 * The file has no APK signing block (or not a well-formed one), so no payload can be read from it.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
