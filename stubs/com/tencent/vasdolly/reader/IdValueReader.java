/*
 * Stand-in for the VasDolly channel reader (com.tencent.vasdolly.reader), which is not served: reads
 * one ID-value pair of an APK's signing block (the block that sits just before the ZIP central
 * directory, ending with the magic "APK Sig Block 42").
 */
package com.tencent.vasdolly.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class IdValueReader {
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * The value stored under id, as UTF-8 text; null when the file has no signing block or no such id.
     */
    public static String getStringValueById(File apk, int id) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long cdOffset = centralDirectoryOffset(file);
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            long size = footer.getLong();
            // Only the trailing size is checked here; the leading copy of the size, at cdOffset -
            // size - 8, is never read or compared. The Android signing-block parser that VasDolly
            // uses rejects the block when the two sizes differ.
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI || size < 24 || size > cdOffset - 8) {
                return null;
            }
            // The pairs run from after the leading size field to before the trailing size and magic.
            ByteBuffer pairs = read(file, cdOffset - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                if (pairId == id) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return null;
    }

    /** Finds the end-of-central-directory record (signature 0x06054b50) and returns its directory offset. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        int scan = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer tail = read(file, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long at, int count) throws IOException {
        byte[] bytes = new byte[count];
        file.seek(at);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
