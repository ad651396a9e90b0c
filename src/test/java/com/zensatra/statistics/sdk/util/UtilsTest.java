/*
 * Checks how Utils.readPayload finds a channel id in hand-built APK files. It looks in a
 * signing-block ID-value pair, where one ID holds a plain number and another holds JSON, then in
 * the zip comment, then in a META-INF/jzpid_ entry name, and falls back to "0". Each file reaches
 * readPayload through a ContextWrapper whose ApplicationInfo points sourceDir at it.
 */
package com.zensatra.statistics.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void channelIdComesFromTheFirstPackagingThatCarriesOne() throws Exception {
        // A numeric value under the plain ID is taken as it is.
        assertEquals("1234", Utils.readPayload(apk(signed(0x881155ff, "1234"))));
        // a plain block that is not a number is skipped; the Walle JSON names hume_channel_id first
        assertEquals("0", Utils.readPayload(apk(signed(0x881155ff, "abc"))));
        assertEquals("9", Utils.readPayload(apk(signed(0x71777777, "{\"channel\":\"5\",\"hume_channel_id\":\"9\"}"))));
        assertEquals("5", Utils.readPayload(apk(signed(0x71777777, "{\"channel\":\"5\"}"))));
        // When both are present, the zip comment wins over the entry name's suffix.
        assertEquals("4321", Utils.readPayload(apk(zip("4321", "META-INF/jzpid_77"))));
        assertEquals("77", Utils.readPayload(apk(zip(null, "META-INF/jzpid_77"))));
        // With no block, no comment and no jzpid_ entry, the answer is "0".
        assertEquals("0", Utils.readPayload(apk(zip(null, "META-INF/MANIFEST.MF"))));
    }

    /** An empty zip preceded by an APK signing block holding one ID-value pair. */
    private static File signed(int id, String value) throws Exception {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        // The block size excludes its own leading 8 bytes: one pair of an 8-byte length, a 4-byte
        // ID and the value, plus the trailing 8-byte size and the 16-byte magic.
        long blockSize = 8 + 4 + v.length + 8 + 16;
        ByteBuffer b = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 4 + v.length covers the ID and the value, and the size is written at
        // both ends of the block as the format requires.
        b.putLong(blockSize).putLong(4 + v.length).putInt(id).put(v).putLong(blockSize);
        b.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // 0x06054b50 is the zip end-of-central-directory signature, followed by disk numbers and
        // entry counts of zero.
        b.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // The central directory is empty and its offset is blockSize + 8, right after the signing
        // block, so a reader finds the block just before that offset.
        b.putInt(0).putInt((int) blockSize + 8).putShort((short) 0);
        File file = File.createTempFile("signed", ".apk");
        Files.write(file.toPath(), b.array());
        return file;
    }

    private static File zip(String comment, String entry) throws Exception {
        File file = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            // The zip comment is written with the archive's end record when the stream closes.
            if (comment != null) zip.setComment(comment);
        }
        return file;
    }

    /**
     * Copies the real ApplicationInfo and replaces only sourceDir, so the shared application's own
     * info is left unchanged.
     */
    private static Context apk(File file) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
                info.sourceDir = file.getPath();
                return info;
            }
        };
    }
}
