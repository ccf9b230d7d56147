/*
 * Outcome of one check: the sentence from the answer, and whether the answer's list was non-empty.
 */
package com.midevio.sensitive.entity;

public class SensitiveInfo {

    private boolean isSensitive;
    private String nRoleName;

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public String getnRoleName() {
        return nRoleName;
    }

    public void setnRoleName(String nRoleName) {
        this.nRoleName = nRoleName;
    }
}
