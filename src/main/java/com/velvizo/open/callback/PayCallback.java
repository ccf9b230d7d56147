/*
 * Receives the payment result code together with the cpOrderId string.
 */
package com.velvizo.open.callback;

/**
 * code 1 is paid, 0 failed, any other code cancelled.
 */
public interface PayCallback {
    void onFinish(int code, String cpOrderId);
}
