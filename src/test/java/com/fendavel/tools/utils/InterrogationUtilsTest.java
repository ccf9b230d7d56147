/*
 * Tests isOppoChannel against the dealer id in the channel config asset: the shipped dealer gives
 * false and dealer 63 gives true. To swap the config, the test writes a one-entry zip holding the
 * properties file under assets/. It loads that zip into a fresh AssetManager and has the activity
 * return that manager instead of its own.
 */
package com.fendavel.tools.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;

import com.taldalia.sdk.TaldaLiaSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterrogationUtilsTest {

    /** A game activity whose assets can be swapped for a channel config of the test's own. */
    public static class GameActivity extends Activity {
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            // Null until the test sets it, so SDK init reads the shipped assets.
            return assets != null ? assets : super.getAssets();
        }
    }

    @Test
    public void isOppoChannelForADealerInAndOutOfTheList() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        TaldaLiaSDK.getInstance().init(activity);
        // The shipped config's dealer (9377) is not listed.
        assertFalse(InterrogationUtils.isOppoChannel());

        File apk = File.createTempFile("channel", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/taldalia_channel_config.properties"));
            out.write("TALDALIA_CHANNEL_DEALER_ID=63\n".getBytes("UTF-8"));
        }
        // The AssetManager constructor and addAssetPath are hidden from the public SDK, so
        // reflection reaches them.
        activity.assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.assets, apk.getPath());
        // isOppoChannel takes no activity, so it is expected to read through the activity given to
        // init, which now returns the swapped assets.
        assertTrue(InterrogationUtils.isOppoChannel());
    }
}
