/*
 * Abstract full-screen splash activity. It sets up the window, runs the subclass hook
 * onSplashBefore, and loads the splash layout and image by resource name. It then shows the
 * privacy prompt from QYManager. Agreeing calls the subclass's onSplashFinish; refusing finishes
 * the activity and exits the process.
 */
package com.lib.jsmaster.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.midevio.master.api.JSMasterActivity;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.listener.PrivacyCallback;

/**
 * 启动页：全屏显示启动图并弹出隐私协议，同意后调用 onSplashFinish()，拒绝则退出应用。
 * 子类可重写 onSplashBefore(Activity context, Bundle savedInstanceState)，在加载布局前执行。
 */
public abstract class JSMasterSplashActivity extends JSMasterActivity {
    private ImageView imageView;
    public static JSMasterSplashActivity activity = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which is why this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this, savedInstanceState);
        // Layout, view and drawable ids are looked up by name at run time, so these resources must
        // exist in the app's package; a missing name yields 0.
        int layoutId = getResources().getIdentifier("solnelix_splash_9377", "layout",
                getPackageName());
        setContentView(layoutId);

        Resources res = getResources();
        int imgId = res.getIdentifier("iv_splash", "id", getPackageName());
        imageView = findViewById(imgId);


        int drawableId;
        drawableId = res.getIdentifier("bg_master_splash_land", "drawable", getPackageName());

        // 显示
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        imageView.setImageBitmap(bitmap);

        QYManager.getInstace().showPrivace(this, new PrivacyCallback() {
            @Override
            public void Agree(int code, String agreement, String privacy) {
                onSplashFinish();
            }

            @Override
            public void disAgree() {
                finish();
                System.exit(0);
            }
        });

    }

}
