/*
 * Drives a TextView as a countdown: each tick disables it, turns it grey and shows the whole
 * seconds left, and when time runs out it becomes clickable again with purple retry text. The
 * countdown runs only after the caller starts it.
 */
package com.velvizo.core_library.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时
 * 参数一：获取验证码的按钮控件
 * 参数二和参数三：倒计时总时长和间隔时间
 */
public class TimeCountUtils extends CountDownTimer {
    private final TextView textView;
    public TimeCountUtils(TextView textView, Long millisInFuture, Long countDownInterval) {
        super(millisInFuture,countDownInterval);
        this.textView = textView;
    }

    /**
     * 计时结束
     */
    @Override
    public void onFinish() {
        textView.setText("再次获取");
        textView.setTextColor(Color.parseColor("#684BFB"));
        textView.setClickable(true);
    }

    /**
     * 计时进行
     */
    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setTextColor(Color.parseColor("#c6c6c6"));
        // Integer division truncates, so 59500 ms shows '59s'.
        textView.setText(millisUntilFinished / 1000 + "s");
    }
}
