/*
 * Checks the first steps on a fresh host. Init must send exactly tool/init and then
 * game/force-update, and the login press must show a LoginDialog from a TransparencyActivity. A
 * screenshot is saved after each step, with native graphics so the views are really drawn.
 */
package com.quicksdk.apiadapter.youlianggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.quicksdk.host.HostExampleActivity;
import com.velvizo.core_library.activity.TransparencyActivity;
import com.velvizo.core_library.dialog.LoginDialog;
import com.velvizo.standin.SdkServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The channel adapter's start: the stand-in server, the host example with init, then the host's
 * login call opening the login dialog. Screenshots go to target/part-a-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExampleStartTest {

    @Test
    public void initThenLoginDialog() throws Exception {
        // There is no @After here, so the finally block stops the server even when an assertion
        // fails.
        SdkServer server = Harness.startServer();
        try {
            HostExampleActivity host = Robolectric.buildActivity(HostExampleActivity.class).setup().get();
            Harness.awaitLog("init success");
            // List equality, so any extra call or a different order fails.
            assertEquals(Arrays.asList("tool/init", "game/force-update"), server.calls);
            View screen = host.getWindow().getDecorView();
            Harness.shot("1-host-initialised", screen);

            screen.findViewWithTag("login").performClick();
            Harness.startNext(TransparencyActivity.class);
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login instanceof LoginDialog);
            assertTrue(login.isShowing());
            // The second shot draws the dialog's window centred over the host screen.
            Harness.shot("2-login-dialog", screen, login.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }
}
