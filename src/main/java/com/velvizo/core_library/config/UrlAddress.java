/*
 * Lists relative endpoint paths, each written without a leading slash and grouped by its first
 * path segment. The groups cover user account actions, tool configuration and status, spend order
 * creation, role info upload, the game's forced update and sms requests. They are compile-time
 * constants, so a changed path takes effect only after every user of the constant is rebuilt.
 */
package com.velvizo.core_library.config;

public class UrlAddress {

    public static final String userRegister = "user/register";
    public static final String userPhoneLogin = "user/phone-login";
    public static final String userLogin = "user/login";
    public static final String userAutoLogin = "user/auto-login";
    public static final String changePassword = "user/change-pass";
    public static final String userSmallLogin = "user/small-login";
    public static final String userAddSmall = "user/add-small";
    public static final String userSmallList = "user/small-list";
    public static final String userChangeIdCard = "user/change-id-card";

    public static final String toolMenuConfig = "tool/menu-config";
    public static final String toolNotice = "tool/notice";
    public static final String toolRealAuthStatus = "tool/real-auth-status";
    public static final String toolInit = "tool/init";


    public static final String spendCreateOrder = "spend/create-order";

    public static final String userPlayInfoUploadRoleInfo = "user-play-info/upload-role-info";



    public static final String userEquipmentDown = "user/equipment-down";
    public static final String userEquipmentLogin = "user/equipment-login";

    public static final String gameForceUpdate = "game/force-update";
    public static final String userShowQrcode = "user/show-qrcode";


    public static final String smsRegister = "sms/register";
    public static final String smsForgetPass = "sms/forget-pass";

    public static final String userForgetPass = "user/forget-pass";

}
