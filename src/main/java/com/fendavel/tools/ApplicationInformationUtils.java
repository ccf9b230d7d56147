package com.fendavel.tools;

import android.content.Context;
import android.provider.Settings;

import com.cs.csgamesdk.util.OaIdUtils;
import com.fendavel.tools.utils.util.LeLanConfig;

/** The app's identifiers; webId and expand are LeLanConfig's fields. */
public class ApplicationInformationUtils extends LeLanConfig {
    private static volatile ApplicationInformationUtils instance;
    /** A JSON object with os_type, idfa and caid when the game runs for iOS; empty on Android. */
    private String ext = "";

    private ApplicationInformationUtils() {
    }

    public static ApplicationInformationUtils getInstance() {
        if (instance == null) {
            synchronized (ApplicationInformationUtils.class) {
                if (instance == null) {
                    instance = new ApplicationInformationUtils();
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return OaIdUtils.getOAID();
    }

    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getExt() {
        return ext;
    }
}
