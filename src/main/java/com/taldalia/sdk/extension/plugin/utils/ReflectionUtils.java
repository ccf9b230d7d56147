/*
 * Loads a class by its fully qualified name, or gets an instance by calling a named static method
 * on such a class. Both methods catch every exception, log it and return null, so callers must
 * check the result for null.
 */
package com.taldalia.sdk.extension.plugin.utils;

import com.taldalia.sdk.log.TaldaLiaLog;

import java.lang.reflect.Method;

public class ReflectionUtils {
    /**
     * 通过反射获取Class
     */
    public static Class<?> getReflectionClass(String loadClassPath) {
        Class<?> rsClass = null;
        try {
            rsClass = Class.forName(loadClassPath);
        } catch (Exception e) {
            e.printStackTrace();
            TaldaLiaLog.d("getReflectionClass exception is " + e.toString());
        }
        return rsClass;
    }

    /**
     * 通过反射获取 object 的实例
     *
     * @param loadClassPath        类的完整路径
     * @param getInstanceFncString 获取对象的静态获取方法名
     */
    public static Object getInstanceObject(String loadClassPath, String getInstanceFncString) {
        Object objInstance = null;
        try {
            Class<?> rsClass = Class.forName(loadClassPath);
            // Finds only a method declared on this class itself that takes no parameters. Passing
            // null to invoke requires that method to be static; otherwise the exception is caught
            // and null is returned.
            Method instanceMethod = rsClass.getDeclaredMethod(getInstanceFncString);
            objInstance = instanceMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            TaldaLiaLog.d("getInstanceObject exception is " + e.toString());
        }
        return objInstance;
    }
}
