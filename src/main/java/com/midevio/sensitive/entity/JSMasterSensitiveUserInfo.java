/*
 * Holds three values set once in the constructor and only read back. Nothing is checked or
 * trimmed, and nulls are kept as given.
 */
package com.midevio.sensitive.entity;

/**
 * The role name to check, with the platform and the token the service is asked with.
 */
public class JSMasterSensitiveUserInfo {
    private final String roleName;
    private final String platform;
    private final String token;

    public JSMasterSensitiveUserInfo(String roleName, String platform, String token) {
        this.roleName = roleName;
        this.platform = platform;
        this.token = token;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }
}
