/*
 * Checks login through the game's button. A verified login gives the game a JSON line with a
 * 32-hex-digit token and tracks log_in, while a refused login commits a failure log to the
 * platform and gives the game nothing. LoginOnInit logs in from inside its own init result. The
 * recreate test shows alerts around a recreate, and checks that init was heard once across both
 * instances and that one login tracked one log_in.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.taldalia.game.host.GameActivity;
import com.taldalia.sdk.extension.plugin.utils.AlterDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends Harness {

    /** A game that logs in from its onResult(1). */
    public static class LoginOnInit extends GameActivity {
        @Override
        public void onResult(int code, String msg) {
            super.onResult(code, msg);
            // Code 1 is the init result that startGame waits for, so this login starts before
            // startGame returns.
            if (code == 1) {
                login();
            }
        }
    }

    @Test
    public void loginReachesTheGameAndRaisesTheLoginTrackingEvent() throws Exception {
        GameActivity game = startGame();
        String line = call(game, "login", "login ");

        // The line is "login " followed by a JSON object, from which the token is read. The verify
        // request's fields show which channel code was sent.
        String token = new JSONObject(line.substring("login ".length())).getString("token");
        Map<String, String> verify = last("/user/login_verify");
        assertEquals("qianyou", verify.get("channel_code"));
        assertTrue(token.matches("[0-9a-f]{32}"));
        assertTrue(tracked().contains("log_in"));
    }

    @Test
    public void aRefusedLoginReachesNoGameAndIsLoggedToThePlatform() {
        server.setRefuseLogins(true);
        try {
            GameActivity game = startGame();
            // Counting the committed logs before the click makes the wait end only on a new
            // commit, not on one from startup.
            int logs = server.requests("/log/commit").size();
            click(game, "login");
            await("failure log", () -> server.requests("/log/commit").size() > logs);

            Map<String, String> log = last("/log/commit");
            assertEquals("sdk_log", log.get("name"));
            assertEquals("登录失败\t-100103", log.get("content"));
            assertTrue(logged("TaldaLiaSDK", "登录失败！"));
            assertNull(line(game, "login "));
            assertFalse(tracked().contains("log_in"));
        } finally {
            // The refusal is switched off in finally, because the server outlives this test and
            // serves the rest of the class.
            server.setRefuseLogins(false);
        }
    }

    @Test
    public void aGameLogsInFromItsInitResult() {
        GameActivity game = startGame(LoginOnInit.class, null);
        await("login", () -> line(game, "login ") != null);
    }

    @Test
    public void aRecreatedGameHearsInitOnceAndTracksOneLoginPerLogin() {
        GameActivity first = startGame();
        // An alert shown over the first instance before it is recreated. The later assertions
        // check that dialogs then go to the new activity.
        AlterDialogUtils.getInstance().showDialog(first, "first");
        GameActivity game = gameController.recreate().get();
        call(game, "login", "login ");
        // the login's progress dialog is over the new activity, not the destroyed one
        assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // and so is an alert shown from it
        AlterDialogUtils.getInstance().showDialog(game, "again");
        assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        // The logs of both instances are combined, so an init result repeated by either one would
        // raise the count above 1.
        List<String> heard = new ArrayList<>(first.results);
        heard.addAll(game.results);
        assertEquals(1, Collections.frequency(heard, "onResult 1 init success"));
        assertEquals(1, Collections.frequency(tracked(), "log_in"));
    }
}
