/*
 * Captures an Activity's screen as a Bitmap and converts bitmaps to and from URL-safe Base64 PNG
 * text. captureActivity picks the target and scans its view tree for a SurfaceView. It then either
 * copies that surface with PixelCopy or draws and scales the DecorView. Surface copies are passed
 * on as is or overlaid with the DecorView, falling back to the scaled view when the copy fails.
 * The surfaceView and activity fields are shared state on the single instance, overwritten by each
 * capture.
 */
package xcrash.obf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ScreenshotHelper {

    public SurfaceView surfaceView;
    public Activity activity;
    public static ScreenshotHelper instance;

    public static ScreenshotHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenshotHelper.class) {
                if (instance == null) {
                    instance = new ScreenshotHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Renders the view into a new ARGB_8888 bitmap of the given size; content beyond width and
     * height is clipped, and a zero size makes createBitmap throw.
     */
    public Bitmap drawViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Reverses encodeBitmap: expects URL-safe Base64 and returns null if the bytes are not a
     * decodable image.
     */
    public Bitmap decodeBitmap(String base64) {
        byte[] decoded = Base64.decode(base64, Base64.URL_SAFE);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }


    /**
     * Returns null for a null bitmap or on any failure; otherwise it gives lossless PNG as
     * URL-safe Base64, with line breaks since NO_WRAP is not set.
     */
    public String encodeBitmap(Bitmap bitmap) {
        String base64 = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                base64 = Base64.encodeToString(bitmapBytes, Base64.URL_SAFE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }


    /**
     * 截取Activity的画面；activity为空时取当前顶部的Activity。
     * 含SurfaceView时先截取SurfaceView，视情况再叠绘DecorView。
     */
    public void captureActivity(Activity activity, BitmapCallback callback) {
        if (activity == null) {
            activity = ActivityMonitor.getInstance().refreshCurrentActivity();
            if (activity == null) {
                // With no current activity the callback gets null right away, on the caller's
                // thread.
                callback.onBitmap(null);
                return;
            }
        }
        // The lambdas use the local copy target, since the parameter is reassigned above and is
        // not effectively final.
        this.activity = activity;
        View decorView = activity.getWindow().getDecorView();
        refreshSurfaceView(decorView);
        if (surfaceView != null) {
            Activity target = activity;
            // Activities the monitor reports as surface-only get the raw surface copy; others get
            // the DecorView drawn over it.
            if (ActivityMonitor.getInstance().isSurfaceOnlyActivity(activity.getClass())) {
                captureSurface(surfaceView, bitmap -> deliverSurfaceBitmap(decorView, target, callback, bitmap));
            } else {
                captureSurface(surfaceView, bitmap -> mergeWithSurface(decorView, target, callback, bitmap));
            }
        } else {
            captureScaledView(decorView, activity, callback);
        }
    }


    /**
     * 清空已记录的SurfaceView，并在View树中重新查找。
     */
    public void refreshSurfaceView(View view) {
        surfaceView = null;
        findSurfaceView(view);
    }

    /**
     * Depth-first search in child order that stores the first child whose simple class name
     * contains SurfaceView, or that is a SurfaceView, then stops; the root itself is never tested.
     */
    public final void findSurfaceView(View target) {
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView.getClass().getSimpleName().contains("SurfaceView") || childView instanceof SurfaceView) {
                    surfaceView = (SurfaceView) childView;
                    break;
                }
                findSurfaceView(childView);
                if (surfaceView != null) {
                    break;
                }
            }
        }
    }


    public void captureSurface(SurfaceView surfaceView, BitmapCallback callback) {
        if (surfaceView != null && callback != null) {
            Surface surface = surfaceView.getHolder().getSurface();

            // PixelCopy needs API 24, so older devices and surfaces not yet created or already
            // released report null at once.
            if (surface == null || !surface.isValid() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                callback.onBitmap(null);
                return;
            }

            // 创建接收PixelCopy的Bitmap
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(),
                    surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            // 不在主线程时切换到主线程重新执行
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Off the main thread, the call is reposted to the main looper, which repeats the
                // checks and makes its own bitmap before requesting the copy.
                new Handler(Looper.getMainLooper()).post(() -> captureSurfaceView(surfaceView, callback));
                return;
            }

            // The listener runs on the main looper; only SUCCESS hands over the bitmap, and any
            // other result recycles it before passing null.
            PixelCopy.request(surface, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback.onBitmap(bitmap);
                    } else {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        callback.onBitmap(null);
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        } else {
            if (callback != null) {
                callback.onBitmap(null);
            }
        }
    }

    private void captureSurfaceView(SurfaceView surfaceView, BitmapCallback callback) {
        captureSurface(surfaceView, callback);
    }

    /**
     * Draws the view at full size, then scales it to three fifths of the screen size in each
     * dimension, e.g. a 1080x2400 screen gives 648x1440. The aspect ratio follows the screen, not
     * the view.
     */
    public final void captureScaledView(View view, Activity activity, BitmapCallback callback) {
        //先获取Bitmap from View
        final Bitmap bitmap = drawViewToBitmap(view, view.getWidth(), view.getHeight());
        if (bitmap == null) {
            callback.onBitmap(null);
            return;
        }

        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);

        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width * 3 / 5, height * 3 / 5, true);
        // createScaledBitmap may return the source itself when the sizes already match, so
        // recycling it then would destroy the result.
        if (bitmap != scaledBitmap) {
            bitmap.recycle();
        }

        callback.onBitmap(scaledBitmap);
    }

    /**
     * Overlays the DecorView drawing onto the copied surface pixels at the surface's size; both
     * sources are recycled and only the merged bitmap is delivered.
     */
    private void mergeWithSurface(View view, Activity activity, BitmapCallback callback, Bitmap bitmap) {
        // SurfaceView截取失败时退回到截取整个View
        if (bitmap == null) {
            captureScaledView(view, activity, callback);
            return;
        }

        // The PixelCopy bitmap has this capture's surface size; the shared field may belong to a
        // later capture by now.
        final int surfaceWidth = bitmap.getWidth();
        final int surfaceHeight = bitmap.getHeight();

        final Bitmap viewBitmap = drawViewToBitmap(activity.getWindow().getDecorView(), surfaceWidth, surfaceHeight);
        if (viewBitmap == null) {
            bitmap.recycle();
            callback.onBitmap(null);
            return;
        }

        final Bitmap mergedBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mergedBitmap);
        // The surface is drawn first and the view on top, so the view's transparent areas show the
        // surface below.
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        canvas.drawBitmap(viewBitmap, 0f, 0f, null);

        if (bitmap != mergedBitmap) {
            bitmap.recycle();
        }

        if (viewBitmap != mergedBitmap) {
            viewBitmap.recycle();
        }

        callback.onBitmap(mergedBitmap);
    }

    /**
     * Passes the surface copy through unchanged, or falls back to the scaled view when the copy
     * returned null.
     */
    private void deliverSurfaceBitmap(View view, Activity activity, BitmapCallback callback, Bitmap bitmap) {
        // SurfaceView截取失败时退回到截取整个View
        if (bitmap == null) {
            captureScaledView(view, activity, callback);
            return;
        }

        callback.onBitmap(bitmap);
    }

}
