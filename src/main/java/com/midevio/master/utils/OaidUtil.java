/*
 * Obtains the device OAID from a helper class that is loaded by name at runtime, so this code
 * compiles and runs whether or not that class is on the classpath. invokeInitOaid first tries the
 * helper's two-argument init, which delivers the value through a dynamic proxy of the helper's
 * callback interface. If that method is absent, it falls back to a one-argument init followed by a
 * direct getter. Values from both paths are kept in the public static oaid, which getOaid returns
 * before calling the getter itself. Any reflection failure is logged and turned into an empty
 * value rather than an exception.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidUtil {
    private static final String TAG = "OaIdReflectUtils";

    /**
     * Shared cache written by both init paths. It stays null until one of them yields a value, and
     * the proxy path writes it only when a callback was passed.
     */
    public static String oaid;

    public interface OaidCallback {
        void onOaidSuccess(String oaid);
    }

    /**
     * 反射调用initOaid方法
     */
    public static boolean invokeInitOaid(Context context, OaidCallback callback) {
        try {
            // 获取 OaIdUtils 类
            Class<?> oaidUtilsClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
            
            // 获取 CSOAIDCallBack 接口类
            Class<?> callbackClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils$CSOAIDCallBack");
            
            // 创建动态代理对象
            Object callbackImpl = Proxy.newProxyInstance(
                callbackClass.getClassLoader(),
                new Class<?>[]{callbackClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only getOAIDSuccess is forwarded; every other call on the proxy is
                        // ignored and answered with null.
                        if (method.getName().equals("getOAIDSuccess")) {
                            if (args != null && args.length > 0 && callback != null) {
                                oaid = (String) args[0];
                                callback.onOaidSuccess(oaid);
                            }
                        }
                        return null;
                    }
                }
            );
            
            // 首先尝试调用initOAID方法
            try {
                Method initOaidMethod = oaidUtilsClass.getMethod(
                    "initOAID", 
                    Context.class, 
                    callbackClass
                );
                
                // 调用initOAID方法
                initOaidMethod.invoke(null, context, callbackImpl);
                Log.d(TAG, "成功调用initOAID方法");
                return true;
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "未找到initOAID方法，尝试调用initOaid方法");
                
                // 如果该方法不存在，则尝试调用initOaid方法
                try {
                    Method initOaidMethod = oaidUtilsClass.getMethod(
                        "initOaid", 
                        Context.class
                    );
                    
                    // 调用initOaid方法
                    initOaidMethod.invoke(null, context);
                    
                    // 如果有回调，尝试直接获取OAID值
                    if (callback != null) {
                        try {
                            // 尝试获取OAID值（使用getOAID方法）
                            Method getOaidMethod = oaidUtilsClass.getMethod("getOAID");
                            // This local shadows the field and is copied into it on the next line;
                            // a null from the getter is passed on unchanged.
                            String oaid = (String) getOaidMethod.invoke(null);
                            OaidUtil.oaid = oaid;
                            callback.onOaidSuccess(oaid);
                        } catch (Exception ex) {
                            Log.e(TAG, "获取OAID失败: " + ex.getMessage());
                            // 调用回调，但传递空字符串
                            callback.onOaidSuccess("");
                        }
                    }
                    
                    Log.d(TAG, "成功调用initOaid方法");
                    return true;
                } catch (NoSuchMethodException ex) {
                    Log.w(TAG, "未找到initOaid方法");
                    // Rethrown so the outer catch reports "" to the callback and returns false,
                    // the same result as a missing class.
                    throw ex; // 重新抛出异常
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "反射调用initOaid方法失败: " + e.getMessage());
            e.printStackTrace();
            
            // 如果有回调，调用回调，但传递空字符串
            if (callback != null) {
                callback.onOaidSuccess("");
            }
            
            return false;
        }
    }

    /**
     * Unlike the init paths, a value read here is not stored in oaid, so each call made while the
     * cache is empty repeats the reflective lookup. Failures return "".
     */
    public static String getOaid(){
        if(!TextUtils.isEmpty(oaid)){
            return oaid;
        }
        try {
            // 获取 OaIdUtils 类
            Class<?> oaidUtilsClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
                Method getOaidMethod = oaidUtilsClass.getMethod(
                    "getOAID"
                );
                return (String) getOaidMethod.invoke(null);

        }catch (Exception e){
            Log.e(TAG, "反射调用getOAID方法失败: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

}
