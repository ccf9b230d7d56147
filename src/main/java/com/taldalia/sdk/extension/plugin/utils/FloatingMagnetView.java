/*
 * A floating ball view that follows a finger drag and, on release, glides back to the nearer side
 * edge, where it docks partly off-screen. onTouchEvent records the start point on down, moves the
 * view on each move, and on up calls moveToEdge, which hands a target to MoveAnimator.
 * MoveAnimator steps the view toward that target on the main thread through move. Screen sizes are
 * cached by updateSize and shared between the drag clamp and the docking target. An up that comes
 * quickly after the down is reported to the listener as a click.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.log.TaldaLiaLog;

/**
 * Description:可拖动的view
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Milliseconds between down and up below which a release counts as a tap rather than a drag.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;

    /**
     * 空白，隐藏悬浮球
     */
    public static final int SPACE_OUTSIDE = 7;

    /**
     * Negative, so a docked ball sits SPACE_OUTSIDE dp past the screen edge and is partly hidden.
     * It is read once, when the class loads, at the display's density.
     */
    public static final int MARGIN_EDGE = -(int) (SPACE_OUTSIDE * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    /**
     * Finger and view positions captured on ACTION_DOWN; every move is computed as the offset from
     * these, not from the previous event.
     */
    private float mOriginalRawX;
    private float mOriginalRawY;
    private float mOriginalX;
    private float mOriginalY;
    private long mLastTouchDownTime;
    protected MoveAnimator mMoveAnimator = new MoveAnimator();
    /**
     * Screen width minus the view's width, i.e. the largest left x at which the whole view still
     * fits.
     */
    protected int mScreenWidth;
    private int mScreenHeight;

    /**
     * 手机状态栏高度
     */
    private int mStatusBarHeight;
    private MagnetViewListener mMagnetViewListener;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStatusBarHeight = SystemUtils.getInstance().getStatusBarHeight(getContext());
        setClickable(true);
        // The view is usually not measured yet here, so getWidth() is 0; updateSize runs again on
        // each ACTION_DOWN to correct mScreenWidth.
        updateSize();
        // 设置透明度
        setAlpha(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the animator here keeps a docking glide still in progress from pulling
                // the view away from the finger.
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                // 根据触摸时间，区分是触摸还是拖动
                mLastTouchDownTime = System.currentTimeMillis();
                updateSize();
                mMoveAnimator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                moveToEdge();
                long time = System.currentTimeMillis() - mLastTouchDownTime;
                if (time < TOUCH_TIME_THRESHOLD) {
                    moveToEdge();
                    setAlpha(true);
                    if (mMagnetViewListener != null) {
                        mMagnetViewListener.onClick(this);
                    }
                } else {
                    setAlpha(true);
                }
                break;
            default:
                break;
        }
        // Returning true for every action, including down, keeps the following move and up events
        // coming to this view.
        requestLayout();
        return true;
    }

    /**
     * 设置透明度
     *
     * @param isAlpha
     */
    private void setAlpha(boolean isAlpha) {
        if (isAlpha) {
            // Fades from fully opaque to 0.4 over 2 ms; the false branch just holds full opacity.
            ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f).setDuration(2).start();
        } else {
            ObjectAnimator.ofFloat(this, "alpha", 1f, 1f).setDuration(2).start();
        }
    }

    /**
     * 更新view的位置，及设置拖动边界
     *
     * @param event
     */
    private void updateViewPosition(MotionEvent event) {
        // X follows the raw finger offset without clamping; e.g. view x 100, down rawX 300, now
        // rawX 350 gives desX 150.
        float desX = mOriginalX + event.getRawX() - mOriginalRawX;
        setX(desX);

        // While the finger is within the screen's width the ball is shown fully opaque during the
        // drag.
        if (event.getRawX() >= 0 && event.getRawX() <= SystemUtils.getInstance().getScreenWidth(TaldaLiaSDK.getInstance().getContext())) {
            setAlpha(false);
        }
        // 限制不可超出屏幕高度
        float desY = mOriginalY + event.getRawY() - mOriginalRawY;
        if (desY < mStatusBarHeight) {
            desY = mStatusBarHeight;
        }
        // Lower bound, e.g. screen height 2000, view height 100, status bar 50, navigation bar 80
        // gives a maximum y of 2000 - 100 - 100 - 80 = 1720.
        if (desY > mScreenHeight - getHeight() - mStatusBarHeight * 2 - SystemUtils.getInstance().getNavigationBarHeight(TaldaLiaSDK.getInstance().getContext())) {
            desY = mScreenHeight - getHeight() - mStatusBarHeight * 2 - SystemUtils.getInstance().getNavigationBarHeight(TaldaLiaSDK.getInstance().getContext());
        }
        setY(desY);
    }

    protected void updateSize() {
        mScreenWidth = SystemUtils.getInstance().getScreenWidth(getContext()) - getWidth();
        mScreenHeight = SystemUtils.getInstance().getScreenHeight(getContext());
    }


    /**
     * 靠边
     */
    public void moveToEdge() {
        // 判断靠近左边还是右边
        boolean isNearestLeft;
        // Example: density 2 gives MARGIN_EDGE -14; screen 1080 and width 100 give mScreenWidth
        // 980, so x 600 is past 490 and the target is 980 + 14 = 994.
        isNearestLeft = getX() < mScreenWidth / 2.0;
        float moveDistance = isNearestLeft ? MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
        // Only x changes; y is passed as the current value so the ball keeps its height on the
        // side.
        mMoveAnimator.start(moveDistance, getY());
    }


    /**
     * 移除view
     */
    public void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }

    /**
     * 设置可拖动悬浮球监听
     *
     * @param magnetViewListener
     */
    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        TaldaLiaLog.d("setMagnetViewListener");
        this.mMagnetViewListener = magnetViewListener;
    }

    public interface MagnetViewListener {
        void onRemove(FloatingMagnetView magnetView);

        void onClick(FloatingMagnetView magnetView);
    }

    /**
     * 移动view
     *
     * @param moveX x轴移动量
     * @param moveY y轴移动量
     */
    private void move(float moveX, float moveY) {
        // Adds the step to the current position, so each animator tick moves relative to where the
        // view is now.
        this.requestLayout();
        this.postInvalidate();
        this.setX(this.getX() + moveX);
        this.setY(this.getY() + moveY);
    }

    /**
     * 移动动画
     */
    protected class MoveAnimator implements Runnable {

        private final Handler handler;

        private float destinationX;

        private float destinationY;

        private long startingTime;


        /**
         * Bound to the main looper so run always touches the view on the UI thread.
         */
        MoveAnimator() {
            this.handler = new Handler(Looper.getMainLooper());
        }


        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            this.startingTime = System.currentTimeMillis();
            handler.post(this);
        }


        @Override
        public void run() {
            // Stops the animation once the view's hierarchy is no longer attached.
            if (FloatingMagnetView.this.getRootView() == null || FloatingMagnetView.this.getRootView().getParent() == null) {
                return;
            }
            // Each tick moves a fraction of the remaining distance equal to elapsed time over 400
            // ms; e.g. at 200 ms it covers half of what is left, and at 400 ms or later progress
            // is 1 and the view lands on the target.
            float progress = Math.min(1, (float) (System.currentTimeMillis() - startingTime) / 400);
            float deltaX = (destinationX - FloatingMagnetView.this.getX()) * progress;
            float deltaY = (destinationY - FloatingMagnetView.this.getY()) * progress;
            FloatingMagnetView.this.move(deltaX, deltaY);
            // Re-posts itself until progress reaches 1, so the glide lasts about 400 ms.
            if (progress < 1) {
                handler.post(this);
            }
        }


        private void stop() {
            handler.removeCallbacks(this);
        }

    }
}
