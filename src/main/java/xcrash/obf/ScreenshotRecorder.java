/*
 * Takes a file name from ScreenshotManager and asks ScreenshotHelper for the activity's bitmap. On
 * a TaskExecutor thread it writes the bitmap as a PNG into the cache directory, uploads it through
 * CosUploadManager under that name, then deletes the local file. When the callback gets no bitmap,
 * nothing is written or uploaded.
 */
package xcrash.obf;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Captures an activity's screen and uploads it as a PNG under the name ScreenshotManager gave it,
 * the name reports carry as image_name.
 */
public class ScreenshotRecorder {
    private static final ScreenshotRecorder instance = new ScreenshotRecorder();

    public static ScreenshotRecorder getInstance() {
        return instance;
    }

    public void capture(Activity activity) {
        // The name is read once, before capture, and the callback captures it, so the written file
        // and the upload share it.
        final String name = ScreenshotManager.getInstance().getFileName();
        final File file = new File(activity.getCacheDir(), name);
        ScreenshotHelper.getInstance().captureActivity(activity, new BitmapCallback() {
            @Override
            public void onBitmap(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Compression and upload run on a pool thread, not on the thread that delivers the
                // bitmap.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (Exception e) {
                            HitBugLog.warn("ScreenshotRecorder", "screenshot not written", e);
                            // When the write fails, neither the upload nor the delete runs.
                            return;
                        }
                        CosUploadManager.getInstance().uploadFile(file, name);
                        file.delete();
                    }
                });
            }
        });
    }
}
