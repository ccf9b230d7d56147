package com.igexin.a.a.d.a;

/**
 * Stand-in for the Getui push SDK's connection handler type (a vendor library, not served).
 */
public interface g {
}
