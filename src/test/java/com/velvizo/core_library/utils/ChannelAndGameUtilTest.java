/*
 * Builds a minimal zip shaped like an APK that carries an APK signing block with a JSON channel
 * value. A ContextWrapper's package path is pointed at the file, and the test checks which
 * ChannelAndGameUtil settings the block overrides. The block sits between the last entry and the
 * central directory. The end record's directory offset is moved past the block, as the APK signing
 * block format requires.
 */
package com.velvizo.core_library.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelAndGameUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only getPackageResourcePath is overridden, so ChannelAndGameUtil reads the test file as the
     * installed package while everything else comes from the application.
     */
    private static ContextWrapper packagedAs(final File apk) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageResourcePath() {
                return apk.getPath();
            }
        };
    }

    /** A one-entry zip with an APK signing block holding id 0x71777777 = value before its central directory. */
    private File apkWithChannelBlock(String value) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(1);
        }
        ByteBuffer zipBuffer = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The end record is the last 22 bytes because the zip has no comment, and its central
        // directory offset is stored at byte 16 of that record.
        int eocd = zipBuffer.limit() - 22;
        int centralDirectory = zipBuffer.getInt(eocd + 16);
        byte[] valueBytes = value.getBytes(StandardCharsets.UTF_8);
        // size counts the block after its leading length field: the pair's 8-byte length, the
        // 4-byte id, the value, the trailing 8-byte size and the 16-byte magic. A 3-byte value
        // gives 39, and the buffer adds 8 for the leading size, 47 bytes.
        long size = 8 + 4 + valueBytes.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + valueBytes.length).putInt(0x71777777).put(valueBytes).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory now starts block.capacity() bytes later, because the block is
        // written in front of it.
        zipBuffer.putInt(eocd + 16, centralDirectory + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // The entries go out first, then the block, then the central directory and end record,
        // matching the offsets set above.
        apk.write(zipBuffer.array(), 0, centralDirectory);
        apk.write(block.array());
        apk.write(zipBuffer.array(), centralDirectory, zipBuffer.limit() - centralDirectory);
        File file = tmp.newFile("base.apk");
        Files.write(file.toPath(), apk.toByteArray());
        return file;
    }

    @Test
    public void channelBlockOverridesAllButTheAccessKey() throws Exception {
        ChannelAndGameUtil util = ChannelAndGameUtil.getInstance();
        util.init(packagedAs(apkWithChannelBlock("{\"game_id\":\"77\",\"promote_id\":\"\",\"access_key\":\"x\",\"source_version\":\"3\"}")));
        // The block's access_key is ignored, and its empty promote_id leaves the configured 2001
        // in place, while game_id and source_version take the block's values.
        assertEquals("velvizo-local-key", util.getAccessKey());
        assertEquals("77", util.getGameId());
        assertEquals("2001", util.getPromoteId());
        assertEquals("3", util.getSource_version());
        assertEquals("http://127.0.0.1:18081/", util.getSdkUrl());
    }
}
