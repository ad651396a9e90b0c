package com.zensatra.statistics;

import com.zensatra.statistics.sdk.walle.SignatureNotFoundException;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK signing block (APK Signature Scheme v2 layout), which sits right before the zip
 * central directory:
 * <pre>
 * uint64 size of block (excluding this field)
 * repeated ID-value pairs: uint64 pair length, uint32 ID, value (pair length - 4 bytes)
 * uint64 size of block (same as the first)
 * 16 bytes magic "APK Sig Block 42"
 * </pre>
 * All numbers are little-endian.
 */
public final class ApkSigningBlockReader {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int ZIP_COMMENT_MAX = 0xffff;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /** The whole signing block, both size fields and the magic included. */
    public static final class SigningBlock {
        public final ByteBuffer buffer;

        SigningBlock(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }

    private ApkSigningBlockReader() {
    }

    public static SigningBlock findSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirectoryOffset(channel);
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("APK too small for a signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        long sizeInFooter = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no APK signing block before the central directory");
        }
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK signing block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK signing block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, totalSize);
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK signing block sizes differ");
        }
        return new SigningBlock(block);
    }

    /**
     * The ID-value pairs of a block from findSigningBlock. Each value is a slice of the block
     * (position 0, limit = value length), in file order.
     */
    public static Map<Integer, ByteBuffer> parsePairs(ByteBuffer signingBlock) throws SignatureNotFoundException {
        ByteBuffer block = signingBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (block.capacity() < 32) {
            throw new SignatureNotFoundException("APK signing block too small");
        }
        // The pairs lie between the leading size field and the trailing size + magic.
        block.position(8);
        block.limit(block.capacity() - 24);
        ByteBuffer pairs = block.slice().order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        try {
            while (pairs.hasRemaining()) {
                if (pairs.remaining() < 8) {
                    throw new SignatureNotFoundException("truncated ID-value pair");
                }
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    throw new SignatureNotFoundException("bad ID-value pair length: " + length);
                }
                int next = pairs.position() + (int) length;
                int id = pairs.getInt();
                ByteBuffer value = pairs.slice();
                value.limit((int) length - 4);
                result.put(id, value);
                pairs.position(next);
            }
        } catch (BufferUnderflowException e) {
            throw new SignatureNotFoundException("truncated APK signing block");
        }
        return result;
    }

    /** Finds the end-of-central-directory record from the end (it may carry a comment). */
    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a zip file");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + ZIP_COMMENT_MAX);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(pos + 20) & 0xffff;
                if (pos + EOCD_MIN_SIZE + commentLength == tailSize) {
                    return tail.getInt(pos + 16) & 0xffffffffL;
                }
            }
        }
        throw new SignatureNotFoundException("zip end of central directory not found");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(offset);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new IOException("unexpected end of file at " + channel.position());
            }
        }
        buffer.flip();
        return buffer;
    }
}
