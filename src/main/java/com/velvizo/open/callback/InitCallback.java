/*
 * Single-method callback reporting the initialisation outcome as an int code.
 */
package com.velvizo.open.callback;

public interface InitCallback {
    void result(int code);
}
