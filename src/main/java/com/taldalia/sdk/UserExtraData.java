/*
 * Carries the dataType code of one role report, which TaldaLiaUser.submitExtraData passes to the
 * plug-in.
 */
package com.taldalia.sdk;

/**
 * Role data the game submits: dataType 1 select server, 2 create role, 3 role login, 4 level up.
 */
public class UserExtraData {
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
