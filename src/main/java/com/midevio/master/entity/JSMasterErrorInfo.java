/*
 * Immutable pair of a code and a message, passed to onFailed callbacks; both fields are final.
 */
package com.midevio.master.entity;

/**
 * An error handed to a game callback. Codes in use: -100103 login failed, -1000103 user no longer
 * valid (logout / switch account), -100201 pay failed, -100000 network or parse failure.
 */
public class JSMasterErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public JSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Joins the code and the message with a colon, for example -100201:下单失败.
     */
    @Override
    public String toString() {
        return errorCode + ":" + errorMsg;
    }
}
