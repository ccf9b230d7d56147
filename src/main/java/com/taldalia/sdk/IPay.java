/*
 * TaldaLiaPay.init creates it, and TaldaLiaPay passes every pay call to pay.
 */
package com.taldalia.sdk;

/**
 * The channel's pay plug-in, named in the channel config.
 */
public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams params);
}
