/*
 * Stand-in for the host framework (com.quicksdk), which is not served: only the members that the
 * channel adapter (com.quicksdk.apiadapter.youlianggame) calls.
 */
package com.quicksdk.ex;

/** Where a channel error happened. */
public enum ExNode {
    INIT, EXIT, LOGIN, LOGOUT, PAY
}
