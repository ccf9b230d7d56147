/*
 * Holds time helpers: a Unix timestamp in seconds, a short id built from it, and a click throttle
 * shared through a static field.
 */
package com.velvizo.core_library.utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class TimeUtils {
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static final String TAG = "TimeUtils";

    //获取秒级时间戳
    public static int getTimeInSeconds() {
        // The locale does not change the epoch value.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return (int)(calendar.getTimeInMillis() / 1000.0);
    }

    public static String getQuickNum(){
        // Drops the first two digits of the seconds value and appends a random number from 100 to
        // 999; for example, 1234567890 and 457 give 'x34567890457'. The random number in the log
        // line is drawn separately from the returned one.
        String timeDoInt8 = String.valueOf(getTimeInSeconds()).substring(2);
        LogUtil.d(TAG,getTimeInSeconds()+"----"+timeDoInt8+"#####"+(new Random().nextInt(900)+100));
        return "x" + timeDoInt8 + (new Random().nextInt(900)+100);
    }

    /**
     * 判断屏幕中快速点击事件
     */
    public static boolean isNotFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The time is stored even when the click is rejected, so taps less than a second apart
        // keep returning false until a full second passes.
        lastClickTime = curClickTime;
        return flag;
    }
}
