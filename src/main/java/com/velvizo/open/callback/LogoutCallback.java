/*
 * Single-method callback reporting a logout outcome as an int code.
 */
package com.velvizo.open.callback;

public interface LogoutCallback {
    void result(int code);
}
