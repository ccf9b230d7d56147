/*
 * The base submitUserInfo reports only ENTER_GAME; reportGameEvent logs any action.
 */
package com.midevio.master.contacts;

/**
 * Game events reported through submitUserInfo and reportGameEvent.
 */
public enum JSMasterGameAction {
    LOGIN,
    SELECT_SERVER,
    ENTER_GAME,
    ENTER_SERVER,
    CREATE_ROLE,
    LEVEL_UP,
    ROLE_LOGOUT,
    HOTFIX_BEGIN,
    HOTFIX_END
}
