/*
 * Puts a floating magnet-style button over the current activity's content when the launch intent
 * carried a back URL with a known scheme prefix, and opens that URL when the button is tapped. A
 * singleton keeps the parsed app name and back URL, the one floating view, and the container that
 * holds it. checkAndShowButton parses the intent, attaches to the activity root and then calls
 * show. attach and detach move the view between activity containers, and show creates the view
 * only when none exists; dismiss clears it on the main thread. The button label uses the name
 * parsed before the view was created.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fendavel.tools.utils.util.ResourceUtil;
import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

/**
 * 悬浮的"返回字节系App"按钮
 */
public class ByteBackButtonManager {
    /**
     * The lint warning is suppressed because the static singleton holds a view and a container
     * that belong to an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ByteBackButtonManager mInstance;

    /**
     * Both are set together, and only by parseByteAppName when a back URL matches a known prefix.
     * They stay null until then.
     */
    private String mByteAppName, mByteAppScheme;

    /**
     * The floating view exists from show until dismiss. mContainer is the container the view was
     * last added to, or the one recorded by attach before the view existed.
     */
    private EnFloatingView mEnFloatingView;
    private FrameLayout mContainer;

    protected static class EnFloatingView extends FloatingMagnetView {
        @SuppressLint("SetTextI18n")
        public EnFloatingView(@NonNull Context context) {
            super(context, null);
            // Inflates the button layout into this view itself. The label is fixed text plus the
            // app name as it stands at construction, so a later parse does not change an existing
            // label.
            inflate(context, ResourceUtil.getLayoutId(TaldaLiaSDK.getInstance().getContext(), "taldalia_bytedance_back_btn_layout"),  this);
            TextView tvAppName = findViewById(ResourceUtil.getId(TaldaLiaSDK.getInstance().getContext(), "tt_app_name"));
            tvAppName.setText("返回" + ByteBackButtonManager.getInstance().mByteAppName);
        }
    }

    private ByteBackButtonManager() {
    }

    public static ByteBackButtonManager getInstance() {
        if (mInstance == null) {
            synchronized (ByteBackButtonManager.class) {
                if (mInstance == null) {
                    mInstance = new ByteBackButtonManager();
                }
            }
        }
        return mInstance;
    }

    public ByteBackButtonManager attach(Activity activity) {
        FrameLayout root = getActivityRoot(activity);
        attach(root);
        return this;
    }

    public ByteBackButtonManager attach(FrameLayout container) {
        // With no view yet, or a null container, only the container is recorded (null clears it)
        // so that show can add the view later.
        if (container == null || mEnFloatingView == null) {
            mContainer = container;
            return this;
        }
        // Attaching again to the view's current parent does nothing, so repeated attach calls
        // never add it twice. Otherwise the view is removed from the old container only while that
        // container is still its parent, then added to the new one.
        if (mEnFloatingView.getParent() != container){
            if (mContainer != null && mEnFloatingView.getParent() == mContainer) { //mContainer 是旧的
                mContainer.removeView(mEnFloatingView);
            }
            mContainer = container;
            container.addView(mEnFloatingView);
        }
        return this;
    }

    /**
     * The view is created once, with its click listener, and later calls return at once. Without a
     * recorded container the view is kept, and a later attach adds it.
     */
    public ByteBackButtonManager show() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                return this;
            }
            // The view is built on the application context, while the layout and id lookups go
            // through the SDK context.
            mEnFloatingView = new EnFloatingView(TaldaLiaSDK.getInstance().getContext().getApplicationContext());
            mEnFloatingView.setLayoutParams(getParams());
            mEnFloatingView.setMagnetViewListener(new FloatingMagnetView.MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    jumpBack2ByteApp();
                }
            });
            if (mContainer == null) {
                return this;
            }
            mContainer.addView(mEnFloatingView);
            // Moves the view above content children that were added before it.
            mEnFloatingView.bringToFront();
        }
        return this;
    }

    public ByteBackButtonManager detach(Activity activity) {
        FrameLayout root = getActivityRoot(activity);
        detach(root);
        return this;
    }

    public ByteBackButtonManager detach(FrameLayout container) {
        // The view is removed only while attached to a window. mContainer is cleared only when it
        // is the container being detached, so detaching an older activity after a newer attach
        // keeps the newer record.
        if (mEnFloatingView != null && container != null && mEnFloatingView.isAttachedToWindow()) {
            container.removeView(mEnFloatingView);
        }

        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }


    public ByteBackButtonManager dismiss() {
        // Posted to the main looper so that the view is removed on the UI thread whichever thread
        // calls. Once the task has run, the next show builds a new view that carries the current
        // app name.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mEnFloatingView != null) {
                    if (mEnFloatingView.isAttachedToWindow()) {
                        if (mContainer != null) {
                            mContainer.removeView(mEnFloatingView);
                        }
                    }
                    mEnFloatingView = null;
                }
            }
        });
        return this;
    }


    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored bottom-left, shifted SPACE_OUTSIDE dp past the left edge and lifted by half the screen
        // height. For example, a 1920 px screen gives a 960 px bottom margin, about mid-screen.
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.setMargins(-DensityUtil.dip2px(TaldaLiaSDK.getInstance().getContext(), FloatingMagnetView.SPACE_OUTSIDE),
                params.topMargin,
                params.rightMargin,
                SystemUtils.getInstance().getScreenHeight(TaldaLiaSDK.getInstance().getContext())/2);
        return params;
    }

    /**
     * Returns the activity's content FrameLayout, or null for a null activity or any exception
     * during the lookup. attach and detach treat null as no container.
     */
    private FrameLayout getActivityRoot(Activity activity) {
        FrameLayout root = null;
        try {
            root = activity == null ? null :
                    activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }


    /**
     * 若启动参数中带有字节系App的返回地址，则显示返回按钮
     */
    public void checkAndShowButton() {
        TaldaLiaLog.d("checkAndShowButton");
        // 手动分享回抖音入口显示
        parseByteAppName(TaldaLiaSDK.getInstance().getContext());
        // mByteAppName keeps a value from an earlier parse when this intent has no match, so in
        // that case the button can still be attached and shown.
        if (!TextUtils.isEmpty(mByteAppName)) {
            TaldaLiaLog.d("mByteAppName=" + mByteAppName);
            ByteBackButtonManager.getInstance().attach(TaldaLiaSDK.getInstance().getContext());
            ByteBackButtonManager.getInstance().show();
        }
    }


    public void jumpBack2ByteApp() {
        if (!TextUtils.isEmpty(mByteAppScheme)) {
            TaldaLiaLog.d("mByteAppScheme=" + mByteAppScheme);
            try {
                // The whole back URL is opened as a VIEW intent in a new task. Failures, such as
                // no app handling the URL, are caught and printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mByteAppScheme));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TaldaLiaSDK.getInstance().getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析字节系App名字及scheme
     */
    private void parseByteAppName(Activity ctx) {
        if (ctx != null) {
            String appName = "", scheme = "";
            Intent intent = ctx.getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    // The back URL comes from the "backurl" query parameter of the launch intent's
                    // data URI.
                    String backUrl = uri.getQueryParameter("backurl");
                    TaldaLiaLog.d("parseByteAppName backurl:" + backUrl);
                    if (backUrl != null) {
                        if (backUrl.startsWith("snssdk143://")) {
                            appName = "头条";
                        } else if (backUrl.startsWith("snssdk35://")) {
                            appName = "头条";
                        } else if (backUrl.startsWith("snssdk32://")) {
                            appName = "西瓜";
                        } else if (backUrl.startsWith("snssdk1128://")) {
                            appName = "抖音";
                        } else if (backUrl.startsWith("snssdk2329://")) {
                            appName = "抖音";
                        } else if (backUrl.startsWith("snssdk1112://")) {
                            appName = "火山";
                        }
                        scheme = backUrl;
                    }
                }
            }
            // The fields are updated only on a prefix match, so an intent with no back URL or an
            // unknown one leaves the earlier values in place.
            if (!TextUtils.isEmpty(appName)) {
                mByteAppName = appName;
                mByteAppScheme = scheme;
                TaldaLiaLog.d("mByteAppName=" + mByteAppName + ", mByteAppScheme=" + mByteAppScheme);
            }
        }
    }

}
