package com.tencent.qcloud.core.auth;

/**
 * Stand-in for the Tencent Cloud (COS) SDK's QCloudLifecycleCredentials, which is not served:
 * credentials valid for a key time "start;end" (seconds), with the COS sign key derived from them.
 */
public interface QCloudLifecycleCredentials {

    String getSecretId();

    String getKeyTime();

    /**
     * The SDK interface also declares isValid(); this one does not.
     */
    String getSignKey();
}
