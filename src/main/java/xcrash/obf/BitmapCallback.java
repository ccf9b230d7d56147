/*
 * Callback receiving a captured Bitmap, or null when capture fails.
 */
package xcrash.obf;

import android.graphics.Bitmap;

public interface BitmapCallback {
    /**
     * 回调Bitmap
     */
    void onBitmap(Bitmap bitmap);
}
