/*
 * End-to-end Robolectric test of the app start. A local crash server is trusted through a keystore
 * and started on the API domain from the channel properties. The splash's consent dialog is then
 * agreed. The game activity that the splash starts is awaited until the SDK reports init success
 * and the crash monitor logs its line. Tracking and device id requests to the harness server are
 * checked last, and two screenshots record the dialog and the initialised game.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fendavel.tools.utils.FIleUtils;
import com.taldalia.game.host.GameActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import xcrash.standin.CrashApiStandIn;

/**
 * The program's start: the app (TaldaLiaApplication, as the manifest names it; the test's subclass only
 * drops what earlier tests left in the process), the splash with the channel's
 * privacy dialog, agreeing, then the game stand-in and the framework's init up to "init success",
 * and the crash monitor that the game initialises, with the crash API's stand-in.
 * Screenshots go to target/part-b-*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaldaLiaStartTest extends Harness {

    @Test
    public void splashPrivacyAgreeThenGameInitSuccess() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TaldaLiaApplication);
        // The keystore is trusted before the server starts so the game's crash monitor can connect
        // to it; the server listens on TALDALIA_API_DOMAIN, the domain the app reads from the same
        // properties.
        File keystore = new File(CrashApiStandIn.KEYSTORE);
        CrashApiStandIn.trust(keystore);
        CrashApiStandIn crashApi = CrashApiStandIn.start(FIleUtils.getConfig(RuntimeEnvironment.getApplication(),
                "taldalia_channel_config.properties", "TALDALIA_API_DOMAIN"), keystore);
        M9377SplashActivity splash = Robolectric.buildActivity(M9377SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's window is drawn centred over the splash's, giving one picture of both.
        shot("1-splash-privacy", splash.getWindow().getDecorView(), privacy.getWindow().getDecorView());

        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued by the click run before the splash is checked for finishing
        // and a started intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // The game is built from the splash's own intent, as the system would do.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // Init completes asynchronously, so await polls until the result list holds the success
        // line and the crash monitor has logged its line.
        await("init success", () -> game.results.contains("onResult 1 init success"));
        await("crash monitor", () -> line(game, "crash monitor") != null);
        crashApi.stop();
        // The monitor's line contains "cos", the storage section of the config the crash server
        // returns at init.
        assertTrue(line(game, "crash monitor").contains("cos"));
        shot("2-game-init", game.getWindow().getDecorView());
        // the app's start reached the tracking sink, the platform's device id and activation
        await("activation", () -> !server.requests("/data/collect").isEmpty());
        // launch_app must be the first tracked event, and the device id is requested exactly once.
        assertEquals("launch_app", tracked().get(0));
        assertEquals(1, server.requests("/device/unique_id").size());
    }
}
