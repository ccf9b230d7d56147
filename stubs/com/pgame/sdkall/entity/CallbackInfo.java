package com.pgame.sdkall.entity;

/**
 * Stand-in for the QianYou channel SDK's login result (the SDK is not served): the user that
 * QYManager made, and its sign over userId + platformId + timestamp.
 */
public class CallbackInfo {
    public String userId;
    public String platformId;
    public String timestamp;
    public String sign;
}
