package com.zensatra.statistics.sdk.util;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Multi-channel packaging that writes the channel id into the APK's zip comment (the comment of
 * the end-of-central-directory record), which leaves the signatures valid.
 */
public final class GdtChannelReaderUtil {

    private GdtChannelReaderUtil() {
    }

    /** The channel id from the zip comment of apkPath, or "0" when there is none. */
    public static String getChannel(String apkPath) {
        if (apkPath == null) {
            return "0";
        }
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            String comment = zipFile.getComment();
            if (comment == null) {
                return "0";
            }
            comment = comment.trim();
            return Utils.checkStrIsNum(comment) ? comment : "0";
        } catch (IOException e) {
            return "0";
        }
    }
}
