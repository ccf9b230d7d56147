package com.fendavel.tools.utils.util;

/**
 * The web id ("wid") and the extra data ("expand") sent with requests. ApplicationInformationUtils
 * extends this class, so ApplicationInformationUtils.webId and .expand are these same fields.
 */
public class LeLanConfig {
    public static String webId = "";
    public static String expand = "";
}
