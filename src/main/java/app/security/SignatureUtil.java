/*
 * Produces a request signature by calling a getSign method found by reflection, passing the
 * context, the data and the key from SecurityConfig.getSignKey. Every failure path logs and
 * returns "", so callers get an empty string instead of an exception. isSignatureAvailable lets
 * callers check in advance whether the class can be loaded.
 */
package app.security;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public final class SignatureUtil {
    public static String getSignature(Context context, String data) {
        String signature = "";
        if (context == null || data == null) {
            Log.e("SignatureUtil", "");
            return signature;
        }

        try {
            String signKey = SecurityConfig.getSignKey();

            // Returning here on an empty key means getSign is never called without one.
            if (signKey.isEmpty()) {
                Log.e("SignatureUtil", "签名密钥为空");
                return signature;
            }

            Class<?> clazz = Class.forName("com.taldalia.game.utils.NativeUtils");
            Method method = clazz.getMethod("getSign", Context.class, String.class, String.class);
            // Each call invokes getSign on a fresh instance made through the no-argument
            // constructor. If that constructor is missing or not accessible, this throws
            // InstantiationException or IllegalAccessException.
            Object nativeInstance = clazz.newInstance();
            method.setAccessible(true);

            Object result = method.invoke(nativeInstance, context, data, signKey);
            if (result != null) {
                signature = result.toString();
            } else {
                Log.e("SignatureUtil", "签名方法返回null");
            }
        } catch (ClassNotFoundException e) {
            Log.e("SignatureUtil", "NativeUtils类不存在，请确保已集成签名库", e);
        } catch (NoSuchMethodException e) {
            Log.e("SignatureUtil", "getSign方法不存在，请检查方法签名", e);
        } catch (IllegalAccessException e) {
            Log.e("SignatureUtil", "无法访问getSign方法", e);
        } catch (InstantiationException e) {
            Log.e("SignatureUtil", "无法实例化NativeUtils类", e);
        } catch (Exception e) {
            Log.e("SignatureUtil", "获取签名时发生未知异常", e);
        }
        return signature;
    }

    public static boolean isSignatureAvailable() {
        try {
            // Class.forName also runs the class's static initializer the first time the class
            // loads.
            Class.forName("com.taldalia.game.utils.NativeUtils");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
