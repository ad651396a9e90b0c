/*
 * Reads one value from the APK signing block of a file, keyed by numeric id, as raw bytes or as a
 * UTF-8 string. getAll opens the file read-only, finds the signing block with
 * ApkSigningBlockReader and parses it into an id-to-buffer map. get and getString both go through
 * getAll, so each call reads the file again. A missing entry, an I/O error or a missing signature
 * block all come back as null.
 */
package com.zensatra.statistics.sdk.walle;

import com.zensatra.statistics.ApkSigningBlockReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader {

    /**
     * Returns null on IOException or SignatureNotFoundException; in every path the channel is
     * closed first and then the file.
     */
    private static Map<Integer, ByteBuffer> getAll(File input) {
        try {
            RandomAccessFile file = null;
            FileChannel mChannel = null;
            try {
                file = new RandomAccessFile(input, "r");
                mChannel = file.getChannel();
                return ApkSigningBlockReader.parsePairs(
                        ApkSigningBlockReader.findSigningBlock(mChannel).buffer);
            } catch (IOException ignored) {
            } finally {
                if (mChannel != null) {
                    try {
                        mChannel.close();
                    } catch (IOException ignore) {
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (SignatureNotFoundException ignored) {
        }
        return null;
    }

    private PayloadReader() {
    }

    public static byte[] get(File input, int id) {
        Map<Integer, ByteBuffer> result = getAll(input);
        if (result == null) {
            return null;
        }
        ByteBuffer value = result.get(id);
        if (value == null) {
            return null;
        }
        return getBytes(value);
    }

    /**
     * Copies only the bytes between position and limit, shifted by arrayOffset, so the buffer
     * needs an accessible backing array. For example arrayOffset 8, position 0 and limit 4 copy
     * array indexes 8 to 11.
     */
    private static byte[] getBytes(ByteBuffer buffer) {
        byte[] array = buffer.array();
        int arrayOffset = buffer.arrayOffset();
        return Arrays.copyOfRange(array, arrayOffset + buffer.position(), arrayOffset + buffer.limit());
    }

    public static String getString(File input, int id) {
        byte[] bytes = get(input, id);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
