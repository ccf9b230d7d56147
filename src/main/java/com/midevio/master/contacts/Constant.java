/*
 * Gathers fixed string keys and a debug switch as static fields, so other classes read them
 * without creating an instance.
 */
package com.midevio.master.contacts;

/**
 * 常量
 */
public class Constant {
    /**
     * A mutable static Boolean, not a constant: any code can change it at runtime, and every
     * reader sees the change.
     */
    public static Boolean isDebug = false;//是否调试

    public static final String SDK_VERSION = "2.0.5"; //SDK版本
    public static final String REFERER = "referer";
    public static final String INITING = "initing";
    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String PAY_MSG = "msg";
    public static final String CS_MASTER_BROADCAST = "com.cs.finish.payactivity.broadcast";

    public static final String JSUNIQUEID = "JSUNIQUEID";//设备唯一标识符
    public static final String JSUNIQUEIDFILE = ".jsunique";//本地标示

    public static final String LOGIN_COOKIE = "login_verify";//登录成功后的cookie唯一标识符

}
