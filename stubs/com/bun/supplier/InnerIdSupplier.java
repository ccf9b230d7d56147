package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's id-supplier interface (a vendor library, not served): the
 * members that com.bun.miitmdid.c.d.a implements.
 */
public interface InnerIdSupplier {
    void a(SupplierListener supplierListener);

    boolean a();

    String getAAID();

    String getOAID();

    String getUDID();

    String getVAID();

    boolean isSupported();

    void shutDown();
}
