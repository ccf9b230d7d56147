package com.tencent.qcloud.core.auth;

/**
 * Stand-in for the Tencent Cloud (COS) SDK's BasicLifecycleCredentialProvider, which is not served:
 * a provider whose subclass fetches fresh session credentials.
 */
public abstract class BasicLifecycleCredentialProvider {

    /**
     * Only the hook is kept here; the SDK class also implements getCredentials, which caches
     * credentials and calls this hook to refresh them.
     */
    public abstract QCloudLifecycleCredentials fetchNewCredentials();
}
