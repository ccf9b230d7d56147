/*
 * Single-method callback reporting the role upload outcome as an int code.
 */
package com.velvizo.open.callback;

public interface UploadRoleCallBack {
    void result(int code);
}
