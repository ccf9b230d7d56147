package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's supplier listener (a vendor library, not served); the code here
 * only passes it on.
 */
public interface SupplierListener {
}
