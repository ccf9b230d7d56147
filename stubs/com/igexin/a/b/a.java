package com.igexin.a.b;

import java.util.Arrays;

/**
 * Stand-in for the Getui push SDK's key helper (a vendor library, not served): the SDK's own key
 * derivation is not known here, so the derived form is a copy of the key.
 */
public class a {
    public static byte[] a(byte[] key) {
        return key == null ? null : Arrays.copyOf(key, key.length);
    }
}
