/*
 * Single-method callback reporting an exit outcome as an int code.
 */
package com.velvizo.open.callback;

public interface ExitCallback {
    void result(int code);
}
