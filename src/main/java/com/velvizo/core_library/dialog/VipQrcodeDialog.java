/*
 * Shows a full-screen, undimmed dialog holding a QR image that xUtils loads from a URL, with its
 * container sized to the screen by orientation. The constructor inflates the layout, sizes the
 * container and installs a touch listener on the root view. Content binds the image and returns
 * the dialog. A press outside the image's drawn picture closes the dialog and calls doGetNotice on
 * TransparencyActivity's static instance, while a press on the picture itself leaves the dialog
 * open.
 */
package com.velvizo.core_library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.utils.InflaterUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VipQrcodeDialog extends Dialog {
    private final String TAG = "NoticeDialog";
    private ImageView qr_image;
    private RelativeLayout qr_container;

    public VipQrcodeDialog(final Context context) {
        super(context);
        View VipQrDialogView = View.inflate(context, InflaterUtil.getLayout(context, "dialog_vip_qrcode"), null);
        setContentView(VipQrDialogView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            throw new AssertionError();
        }

        //Activate Full Screen Mode
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams lp = window.getAttributes();
        // point receives the display size in pixels, which is used below to size qr_container.
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        lp.dimAmount = 0.f;
        display.getSize(point);
        // The window is stretched to match its parent in both directions so that the root view,
        // and its outside-tap listener, cover the whole screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        qr_image = (ImageView) VipQrDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "qr_img"));
        qr_container = (RelativeLayout) VipQrDialogView.findViewById(InflaterUtil.getIdByName(context, "id", "qr_container"));

        // Portrait uses 90% of the width and the full height; landscape uses the full width and
        // 90% of the height. For example, a 1080x2340 portrait display gives a container of
        // 972x2340.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams vlp = qr_container.getLayoutParams();
            vlp.width = (int) (point.x * 0.9);
            vlp.height = point.y;
            qr_container.setLayoutParams(vlp);
        } else {
            ViewGroup.LayoutParams vlp = qr_container.getLayoutParams();
            vlp.width = point.x;
            vlp.height = (int) (point.y * 0.9);
            qr_container.setLayoutParams(vlp);
        }

        // Only ACTION_DOWN is examined, and returning false leaves the event unconsumed.
        VipQrDialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean isInQr = false;

                    int[] qrLoc = new int[2];
                    qr_image.getLocationOnScreen(qrLoc);

                    Drawable drawable = qr_image.getDrawable();//获得ImageView中的Drawable
                    // Until the image has loaded there is no drawable, so isInQr stays false and
                    // any press closes the dialog.
                    if (drawable != null) {
                        Rect drawableBounds = drawable.getBounds();//获得Drawable在ImageView中的边界
                        Matrix matrix = qr_image.getImageMatrix();//获得ImageView的Matrix
                        RectF drawableRect = new RectF(drawableBounds);//声明矩形
                        // The image matrix holds the FIT_CENTER scaling, so the mapped rectangle
                        // covers only the visible picture; empty bands around a letterboxed code
                        // count as outside.
                        matrix.mapRect(drawableRect);/*将矩形对象与matrix对象的
                    变换效果同步，matrix的映射矩阵会与矩形相乘  */

                        float imgLeft = qrLoc[0] + drawableRect.left;//与屏幕边界的左边距
                        float imgTop = qrLoc[1] + drawableRect.top;//与屏幕边界的上边距
                        float imgRight = qrLoc[0] + drawableRect.right;//与屏幕边界右边距
                        float imgBottom = qrLoc[1] + drawableRect.bottom;//与屏幕边界的底部边距

                        // The view's on-screen offset is added so the bounds use the same screen
                        // coordinates as getRawX and getRawY. The edges are inclusive.
                        isInQr = (event.getRawX() >= imgLeft && event.getRawX() <= imgRight && event.getRawY() >= imgTop && event.getRawY() <= imgBottom);
                    }

                    if (!isInQr) {
                        // Clicking is reported for accessibility before the dialog closes and the
                        // notice request starts.
                        v.performClick();
                        VipQrcodeDialog.this.dismiss();
                        TransparencyActivity.instance.doGetNotice();
                    }
                }
                return false;
            }
        });
    }

    /**
     * The image loads asynchronously and is scaled with FIT_CENTER, matching the matrix used in
     * the hit test. The context argument is not read.
     */
    public Dialog Content(Activity context, String qr_url) {
        ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
        x.image().bind(qr_image, qr_url, options);
        return this;
    }
}
