package com.zensatra.statistics;

import android.content.Context;

import com.zensatra.statistics.sdk.walle.PayloadReader;

import java.io.File;

/**
 * Reads the channel id written as a plain block into the APK signing block: the value of the
 * channel ID-value pair is the channel number as text.
 */
public final class ChannelPayloadReader {

    /** ID of the plain channel pair in the APK signing block. */
    public static final int CHANNEL_BLOCK_ID = 0x881155ff;

    private ChannelPayloadReader() {
    }

    /** The numeric channel id, or "0" when the APK has none. */
    public static String readChannelId(Context context) {
        if (context == null || context.getApplicationInfo() == null
                || context.getApplicationInfo().sourceDir == null) {
            return "0";
        }
        String value = PayloadReader.getString(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
        if (value == null) {
            return "0";
        }
        value = value.trim();
        return value.matches("[0-9]+") ? value : "0";
    }
}
