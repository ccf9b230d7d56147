/*
 * Holds the agreement and icon settings from an init response, all read as strings from a JSON
 * object, plus a context set separately. The keys are read in order, and the catch only logs. A
 * missing key therefore leaves it and every later field null, while earlier fields keep their
 * values. show_icon is kept as a string even if the JSON holds a number, since getString converts
 * it.
 */
package com.velvizo.core_library.entity;

import android.content.Context;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InitEntity implements Serializable {
    private static final String TAG = "InitEntity";
    private String agreement_url;
    private String agreement_title;
    private String agreement_default;
    private String icon_url;
    private String show_icon;
    /**
     * Not set by the constructor and null until setContext is called.
     */
    private Context context;

    public InitEntity(JSONObject data) {
        try {
            // For example, if agreement_default is missing, agreement_url and agreement_title are
            // filled but agreement_default, icon_url and show_icon stay null.
            this.agreement_url = data.getString("agreement_url");
            this.agreement_title = data.getString("agreement_title");
            this.agreement_default = data.getString("agreement_default");
            this.icon_url = data.getString("icon_url");
            this.show_icon = data.getString("show_icon");
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getAgreement_title() {
        return agreement_title;
    }

    public void setAgreement_title(String agreement_title) {
        this.agreement_title = agreement_title;
    }

    public String getAgreement_default() {
        return agreement_default;
    }

    public void setAgreement_default(String agreement_default) {
        this.agreement_default = agreement_default;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public void setShow_icon(String show_icon) {
        this.show_icon = show_icon;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
