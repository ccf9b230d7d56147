/*
 * Single-method callback reporting a certification outcome as an int code.
 */
package com.velvizo.open.callback;

public interface CertificationCallback {
    void result(int code);
}
