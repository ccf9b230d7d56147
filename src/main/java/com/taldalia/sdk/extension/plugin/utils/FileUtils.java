/*
 * Turns content Uris into readable file paths and reads video lengths. getPath tries three sources
 * in order and falls through to the next on any failure. getVideoDuration always releases its
 * retriever.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * The file behind a picked Uri: a file Uri's own path, a media entry's file, or else a copy of
     * its content in the cache directory; null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For media-store entries the DATA column holds a file path. A provider without that
        // column throws or yields null, and the code falls through to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A path that exists but can't be read is not returned, and the content is copied
                // instead.
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no data column: copied below
        }
        // The name comes from the Uri's hash code, so the same Uri reuses and overwrites one cache
        // file. Two Uris with equal hashes share a file.
        File copy = new File(context.getCacheDir(), "picked_" + Integer.toHexString(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream. It also stops on a read of 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            // A null stream from the resolver throws a NullPointerException at read, which also
            // ends here and gives null.
            return null;
        }
    }

    /** A video's length in milliseconds; 0 when it can't be read. */
    public static long getVideoDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // extractMetadata can return null, and parseLong then throws, so a Uri with no
            // duration also gives 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // released already
            }
        }
    }
}
