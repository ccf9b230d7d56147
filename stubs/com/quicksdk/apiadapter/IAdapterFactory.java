/*
 * Stand-in for the host framework (com.quicksdk), which is not served: only the members that the
 * channel adapter (com.quicksdk.apiadapter.youlianggame) calls.
 */
package com.quicksdk.apiadapter;

/** What the host asks of a channel plug-in: its five adapters. */
public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IExtendAdapter adtExtend();

    IPayAdapter adtPay();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();
}
