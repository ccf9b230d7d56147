/*
 * Guards against a null role, then passes the role and "0" to Utiles.checkRoleInfo. Nothing is
 * returned, so the caller keeps using the same object.
 */
package com.quicksdk.apiadapter.youlianggame;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Fills the empty fields of the role that the game hands over before the adapter reads it. A null
 * role is left as it is.
 */
public class CheckGameRoleInfo {

    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        if (gameRoleInfo != null) {
            Utiles.checkRoleInfo(gameRoleInfo, "0");
        }
    }
}
