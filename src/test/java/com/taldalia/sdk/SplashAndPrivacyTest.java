/*
 * Robolectric tests of the start screen's consent dialog and the privacy pages. Agreeing with a
 * channel config that has only an orientation entry starts GameMainActivity. Declining exits with
 * status 0, starts nothing and leaves the SDK without a context. The policy link opens a detail
 * page that loads the policy URL and closes on its button. Each test idles the main looper until
 * the dialog is up, then clicks through it.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.midevio.master.http.JSMasterHttp;
import com.shiyuegame.fswy.GameMainActivity;
import com.taldalia.game.R;
import com.taldalia.sdk.extension.plugin.activity.PrivacyActivity;
import com.taldalia.sdk.extension.plugin.activity.PrivacyDetailActivity;
import com.taldalia.sdk.extension.plugin.data.MidData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashAndPrivacyTest extends Harness {

    /** The splash with a channel config that names no game activity. */
    public static class SplashWithoutGameName extends M9377SplashActivity {
        /**
         * Static because Robolectric constructs the activity itself, so the test must fill this in
         * before buildActivity; getAssets then serves the zip built below instead of the app's own
         * assets.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void aConfigWithoutTheGameActivityStartsTheDefaultGame() throws Exception {
        // The zip stands in for a package whose assets hold only the channel properties, with an
        // orientation entry and no entry naming a game activity.
        File apk = File.createTempFile("channel", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/taldalia_channel_config.properties"));
            out.write("M9377_ORIENTATION=1\n".getBytes("UTF-8"));
        }
        // AssetManager's no-argument constructor and addAssetPath are reached by reflection, so
        // the zip becomes the only asset source the splash sees.
        SplashWithoutGameName.assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(SplashWithoutGameName.assets, apk.getPath());

        SplashWithoutGameName splash = Robolectric.buildActivity(SplashWithoutGameName.class).setup().get();
        // Idling runs the work queued on the main looper, so the consent dialog exists before
        // getLatestDialog fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // With no activity named in the config, the started component is GameMainActivity, and the
        // splash finishes after starting it.
        assertEquals(GameMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeingEndsTheAppWithoutStartingTheGame() {
        M9377SplashActivity splash = Robolectric.buildActivity(M9377SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        // trapExit runs the click and returns the value the app exits with, which must be 0 for a
        // decline.
        assertEquals(Integer.valueOf(0), trapExit(() -> click(privacy.getButton(AlertDialog.BUTTON_NEGATIVE))));

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The SDK's context is null afterwards, so declining leaves the SDK without one.
        assertNull(TaldaLiaSDK.getInstance().getContext());
    }

    @Test
    public void thePrivacyPolicyLinkOpensItsDetailPage() {
        // startGame comes first; the privacy data then supplies both agreement links as JSON, and
        // only the policy link is expected on the detail page.
        startGame();
        String policy = JSMasterHttp.URL_AGREEMENT + "?type=ysxy";
        MidData.setPrivacyData("{\"user_agreement\":\"" + JSMasterHttp.URL_AGREEMENT + "?type=yhxy\",\"privacy_policy\":\"" + policy + "\"}");
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        click(privacy.findViewById(R.id.privacy_policy));

        Intent next = shadowOf(privacy).getNextStartedActivity();
        // The page is built from the very intent the link started, so its title and loaded URL
        // come from that intent.
        PrivacyDetailActivity page = Robolectric.buildActivity(PrivacyDetailActivity.class, next).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.privacy_title)).getText().toString());
        assertEquals(policy, shadowOf((WebView) page.findViewById(R.id.wv_protocol_content)).getLastLoadedUrl());
        // The sy_btn_protocol button closes the detail page.
        click(page.findViewById(R.id.sy_btn_protocol));
        assertTrue(page.isFinishing());
    }
}
