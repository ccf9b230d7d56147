/*
 * Keeps all its state in static fields, all written by native code, since every method but the
 * constructor is native. These are an instance of its own type, an instance of the supplier class
 * com.bun.miitmdid.c.d.a, a HandlerThread with its Handler, and several strings.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bun.miitmdid.c.d.a;

public class b {

    private static b c;
    private static a d;

    private static Object h = new Object();

    /**
     * Private and empty, so instances can only be made inside the class, for example by the native
     * static a(Context) that returns one.
     */
    private b() {

    }

    public static native b a(Context context);

    private static native void a(Context context, int code, String message);

    private static boolean b;

    private static Context a;

    private static c e;
    private static c f;

    private static c g;

    private static HandlerThread i;

    private static Handler j;

    private static String k;

    private static String l;
    private static String m;
    private static String n;

    public native String a();

    public native String a(String key);

    public native String b(String key);

    public static native String a(String key, String defaultValue);

    private native void b(int code, String message);

    public native boolean b();

    private static native void f();

    public native void a(int code, String message);

    public static native void e();

    static native a access$5300();

    static native String access$5400(String value);

    static native Object access$5500();
}
