/*
 * Names the operation that each ChannelResultCallback success or failure report refers to.
 */
package com.lib.solnelix.sdk;

public enum ActionCode {
    INIT,
    REGISTER,
    LOGOUT,
    LOGIN,
    GET_USER_EXTRA_DATA,
    SWITCH,
    PURCHASE,
    SUBMIT_USERINFO,
    USERCENTER,
    EXIT,
    BUDAN,
    Capturer,
    HWReported,
    UPDATE
}
