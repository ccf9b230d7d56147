/*
 * Holds the shared-preferences file name and keys, plus mutable process-wide values that other
 * classes read and write directly, such as IS_LOGIN, which UserLoginModel sets on login and clears
 * on logout.
 */
package com.velvizo.core_library.config;

import android.graphics.Bitmap;

public class Constant {

    public static final String SP_NAME = "velvizo";

    public static final String PHONE_LOGIN_DATA = "phone";

    public static String VERSION_NAME = "1.2.0";

    public static String CONFIG_FILE_NAME = "velvizo_config";

    public static String RESOURCE_PRE = "ul_";

    public static String AUTH_LOGIN = "auto_login";

    /**
     * ChangePasswordDialog saves the main account's id and token under USER_ID and TOKEN after a
     * password is set.
     */
    public static String USER_ID = "user_id";

    public static String TOKEN = "token";

    public static String AGE_STATUS = "age_status";

    public static String ID_CARD = "id_card";

    public static String REAL_NAME = "real_name";

    public static String HEAD_IMG = "head_img";


    public static Boolean IS_LOGIN=false;

    public static Boolean AGREEMENT_SELECT=false;

    public static String AGREEMENT_TITLE="";

    public static String AGREEMENT_URL="";

    public static String FLOAT_IMG="";

    public static Boolean SHOW_FLOAT=true;

    public static Boolean SHOW_FLOAT_USER=true;

    public static Bitmap TOUXIANG_BITMAP;

    public static Bitmap XF_BITMAP;

    public static String DEVICE_ID = "";
}
