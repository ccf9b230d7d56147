/*
 * A supplier whose behaviour lives almost wholly in native code. Besides the constructor, which
 * only stores the Context, all methods here are declared native, including each interface method
 * and the static access$ helpers. Its string fields start empty and its flag starts false, so any
 * value they later hold is set outside the Java shown.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class a implements InnerIdSupplier {

    private Context a;
    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";
    private SupplierListener f;

    public a(Context context) {
        this.a = context;
    }

    static native Context access$5300(a supplier);

    static native String access$5400(a supplier, String value);

    static native void access$5500(a supplier);

    private native void b();

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native boolean isSupported();

    @Override
    public native boolean a();

    @Override
    public native void shutDown();

    @Override
    public native String getVAID();
}
