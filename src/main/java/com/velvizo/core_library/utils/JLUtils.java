/*
 * Calls an optional advertising conversion SDK entirely through reflection, so the library builds
 * and runs whether or not those classes are on the classpath. Event reporting (register, purchase)
 * logs a warning and does nothing when the classes or methods are missing. getChannel returns the
 * install channel for ChannelAndGameUtil.init. initMuSDK builds a config object, sets three flags
 * through setConfigValue and passes it to the SDK's singleton init.
 */
package com.velvizo.core_library.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JLUtils {

    public static final String TAG = "JLUtils";

    /**
     * Reports a registration with the method name 'sdk' and a true success flag, invoking the
     * reflected method with a null target, that is, as a static method.
     */
    public static void eventRegister(){
        try {
            Class<?> convertReportHelperClass = Class.forName("com.bytedance.ads.convert.event.ConvertReportHelper");
            Method onEventRegisterMethod = convertReportHelperClass.getMethod("onEventRegister", String.class, boolean.class);
            onEventRegisterMethod.invoke(null, "sdk", true);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtil.w(TAG,String.valueOf(e));
        }

    }

    /**
     * Shortcut that reports a successful purchase of amount 1.
     */
    public static void eventPay(){
        eventPay(true,1);
    }

    /**
     * Only is_success and amount vary; the other purchase arguments are fixed values passed in the
     * order the looked-up signature declares, so any change must keep the eight parameter types
     * and the argument list in step.
     */
    public static void eventPay(boolean is_success,int amount){
        try {
            Class<?> convertReportHelperClass = Class.forName("com.bytedance.ads.convert.event.ConvertReportHelper");
            Method onEventPurchaseMethod = convertReportHelperClass.getMethod("onEventPurchase", String.class, String.class, String.class, int.class, String.class, String.class, boolean.class, int.class);
            LogUtil.e("JLUtils","充值状态 "+is_success + " 金额 "+ amount);
            onEventPurchaseMethod.invoke(null, "recharge", "充值", "1", 1, "sdk", "¥", is_success, amount);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtil.w(TAG,String.valueOf(e));
        }
    }


    /**
     * Returns "" when the SDK is absent or reports the value bytedance_hume, and null when it
     * reports none.
     */
    public static String getChannel(Context context) {
        String promoteId = "";
        try {
            Class<?> humeSDKClass = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method getChannelMethod = humeSDKClass.getMethod("getChannel", Context.class);
            promoteId = (String) getChannelMethod.invoke(null, context);
            if ("bytedance_hume".equals(promoteId)) {
                promoteId = "";
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }

        return promoteId;
    }

    /**
     * Returns true only when every reflective step succeeds. The context is also passed as an
     * Activity, so a context that is not an Activity throws ClassCastException, which is caught
     * below, and the method returns false; a missing class or method does the same.
     */
    public static boolean initMuSDK(Context context) {
        try {
            // 使用反射获取 BDConvertConfig 类
            Class<?> bdConvertConfigClass = Class.forName("com.bytedance.ads.convert.config.BDConvertConfig");
            Object configInstance = bdConvertConfigClass.getDeclaredConstructor().newInstance();

            // 使用反射设置配置参数
            setConfigValue(configInstance, bdConvertConfigClass, "setAutoSendLaunchEvent", boolean.class, true);
            setConfigValue(configInstance, bdConvertConfigClass, "setPlaySessionEnable", boolean.class, true);
            setConfigValue(configInstance, bdConvertConfigClass, "setEnableLog", boolean.class, true);

            // 使用反射获取 BDConvert 类
            Class<?> bdConvertClass = Class.forName("com.bytedance.ads.convert.BDConvert");
            // The SDK entry point is read from its public static INSTANCE field, hence the null
            // target.
            Object bdConvertInstance = bdConvertClass.getField("INSTANCE").get(null);

            // 使用反射调用 init 方法
            Method initMethod = bdConvertClass.getMethod("init", Context.class, bdConvertConfigClass, Activity.class);
            initMethod.invoke(bdConvertInstance, context, configInstance, (Activity) context);

        } catch (Exception e) {
            // 记录异常
            LogUtil.e("JLUtils", e.toString());
            return false;
        }

        return true;
    }

    // 使用反射设置配置参数的帮助方法
    private static void setConfigValue(Object instance, Class<?> clazz, String methodName, Class<?> paramType, Object paramValue)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Looks the setter up with the exact parameter type, so a primitive setter needs
        // boolean.class rather than Boolean.class; invoke unboxes the boxed value.
        Method method = clazz.getMethod(methodName, paramType);
        method.invoke(instance, paramValue);
    }
}
