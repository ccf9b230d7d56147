/*
 * Shows the agreement screen, whose layout and views are looked up by name at run time, and turns
 * the agree tap into the one-time agreement event. privacyUrlCache must run before the screen is
 * created, because onCreate reads the two static URLs it fills. Until then the URLs are null and
 * both links are hidden. approveCallbacked is shared across the process, so once it is set an
 * agree tap only closes the screen. Disagree closes the screen without raising any event.
 */
package com.taldalia.sdk.extension.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taldalia.sdk.EventHandler;
import com.taldalia.sdk.extension.plugin.data.MidData;
import com.taldalia.sdk.log.TaldaLiaLog;

import org.json.JSONObject;

/**
 * The framework's agreement screen: links to the user agreement and the privacy policy (from
 * MidData's privacy data, {"user_agreement":url,"privacy_policy":url}), each opened in
 * PrivacyDetailActivity, and agree / disagree. Agreeing raises the agreement event (991004)
 * unless it was raised already, by this screen or by a channel plug-in.
 */
public class PrivacyActivity extends Activity {
    /** True once the agreement event has been raised. */
    public static boolean approveCallbacked = false;

    /**
     * Filled by privacyUrlCache and static, so they outlive any one screen instance.
     */
    private static String userAgreementUrl;
    private static String privacyPolicyUrl;

    /** Reads the agreement links out of MidData's privacy data. */
    public static void privacyUrlCache() {
        try {
            // A malformed privacy string only logs and leaves the URLs as they were. optString
            // gives an empty string for a missing key, which hides that link.
            JSONObject data = new JSONObject(MidData.getPrivacyData());
            userAgreementUrl = data.optString("user_agreement");
            privacyPolicyUrl = data.optString("privacy_policy");
        } catch (Exception e) {
            TaldaLiaLog.e("privacy data: " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("taldalia_privacy", "layout", getPackageName()));
        showLink("privacy_user_agreement", userAgreementUrl, "用户协议");
        showLink("privacy_policy", privacyPolicyUrl, "隐私政策");
        findView("privacy_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking and then setting the flag keeps event 991004 to one raise per process,
                // even if the screen is shown again.
                if (!approveCallbacked) {
                    approveCallbacked = true;
                    EventHandler.getInstance().onEvent(PrivacyActivity.this, 991004, true, null, null);
                }
                finish();
            }
        });
        findView("privacy_disagree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showLink(String idName, final String url, final String title) {
        View link = findView(idName);
        // A null or empty URL hides the link. Its listener is still set, but a hidden view can't
        // be tapped.
        link.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any orientation other than landscape, an undefined one included, counts as
                // portrait and is passed as markScreen.
                boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                startActivity(new Intent(PrivacyActivity.this, PrivacyDetailActivity.class)
                        .putExtra("url", url).putExtra("title", title).putExtra("markScreen", portrait));
            }
        });
    }

    private View findView(String idName) {
        return findViewById(getResources().getIdentifier(idName, "id", getPackageName()));
    }
}
