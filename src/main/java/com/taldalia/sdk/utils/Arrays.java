/*
 * Linear search over a string array.
 */
package com.taldalia.sdk.utils;

public class Arrays {
    /** Whether the array holds the value (equals; a null value matches a null element). */
    public static boolean contain(String[] array, String value) {
        // A null array throws a NullPointerException, and an empty one gives false.
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
