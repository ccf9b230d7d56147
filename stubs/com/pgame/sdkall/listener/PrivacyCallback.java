package com.pgame.sdkall.listener;

/**
 * Stand-in for the QianYou channel SDK's privacy-dialog callback (the SDK is not served).
 */
public interface PrivacyCallback {
    void Agree(int code, String agreement, String privacy);

    void disAgree();
}
