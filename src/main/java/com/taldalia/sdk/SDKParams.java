/*
 * Wraps the map it is given without copying it. TaldaLiaSDK builds a fresh HashMap for it, so no
 * other code holds that map.
 */
package com.taldalia.sdk;

import java.util.Map;

/**
 * The channel's settings (assets/taldalia_channel_config.properties) by key.
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = params;
    }

    /** The value, or null when the key is not set. */
    public String getString(String key) {
        return params.get(key);
    }
}
