/*
 * Base class that every test extends. It runs under Robolectric with FreshApplication, so the
 * process-wide singletons and flags left by an earlier test are cleared before the app attaches. A
 * platform server runs for the whole class and records the requests that last reads back.
 * startGame goes through the splash, agrees to its dialog, builds the game from the intent the
 * splash started and waits for the init result; the game's results list then feeds line and call.
 * await, click and startGame idle the main looper, so posted work completes before any assertion.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cs.csgamesdk.report.CSGameEventTracking;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.pgame.sdkall.QYManager;
import com.taldalia.game.host.GameActivity;
import com.taldalia.sdk.extension.plugin.activity.PrivacyActivity;
import com.taldalia.sdk.extension.plugin.utils.ByteBackButtonManager;
import com.taldalia.standin.PlatformServer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import support.Screenshot;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the framework's tests: the stand-in platform server for the class, an app whose framework
 * objects start fresh as in a new process, the game started through the splash, bounded waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.FreshApplication.class)
public abstract class Harness {
    /**
     * One server serves every test in a class. Requests from earlier tests stay recorded, which is
     * why last returns the newest request and tests compare request counts taken before they act.
     */
    protected static PlatformServer server;
    /** The game that startGame started, to drive its lifecycle. */
    static ActivityController<? extends GameActivity> gameController;

    /** TaldaLiaApplication with the process-wide objects of earlier tests dropped first. */
    public static class FreshApplication extends TaldaLiaApplication {
        @Override
        public void attachBaseContext(Context base) {
            // Each pair is a class and the name of a static field on it. All are set to null
            // before the parent attaches, so the application starts without objects kept from a
            // previous test. A wrong name fails application creation through setStatic's
            // IllegalStateException.
            for (Object[] field : new Object[][]{{TaldaLiaSDK.class, "instance"}, {EventHandler.class, "instance"},
                    {TaldaLiaUser.class, "instance"}, {TaldaLiaPay.class, "instance"}, {M9377SDK.class, "instance"},
                    {JSMasterSDK.class, "masterSDk"}, {AppPreference.class, "appPreference"},
                    {ByteBackButtonManager.class, "mInstance"}, {JSUniqueIDUtil.class, "uniqueid"}}) {
                setStatic((Class<?>) field[0], (String) field[1], null);
            }
            JSMasterHttp.URL_LOGIN_VERIFY = null;
            PrivacyActivity.approveCallbacked = false;
            QYManager.getInstace().setPaid(false);
            CSGameEventTracking.getInstance().events.clear();
            // The resets run before super, so anything the parent does while attaching already
            // sees the cleared state.
            super.attachBaseContext(base);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.start(PlatformServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the class's last test, so state set on the server inside a test has to
        // be undone by that test, as the finally blocks do.
        server.stop();
    }

    /**
     * Sets a static field, private or not, by reflection. A missing field or refused access
     * becomes an IllegalStateException, so the test fails at once with the cause attached.
     */
    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    static void await(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. The condition is checked after each idle, so it returns
        // without sleeping when the first idle already makes it true.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The 10 ms sleep lets background threads, such as HTTP requests, progress before
                // the next idle. A wait can overrun the 15 seconds by one idle plus one sleep.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static GameActivity startGame() {
        return startGame(null);
    }

    static GameActivity startGame(Uri data) {
        return startGame(GameActivity.class, data);
    }

    /**
     * The splash, its privacy dialog agreed to, then the game it starts (as that class, the stand-in
     * or a test's own, opened with that data, if any), up to "init success".
     */
    static GameActivity startGame(Class<? extends GameActivity> gameClass, Uri data) {
        // setup creates, starts and resumes the splash. The idle that follows lets it show its
        // privacy dialog, which is then read as the latest dialog.
        M9377SplashActivity splash = Robolectric.buildActivity(M9377SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the agreement lets the splash start the game, whose intent is then taken
        // from the splash.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash always targets GameActivity. The controller is built from that same intent
        // but for gameClass, which may be a subclass, with its data replaced by data (null leaves
        // none).
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        gameController = Robolectric.buildActivity(gameClass, next.setData(data)).setup();
        GameActivity game = gameController.get();
        // Returns only once the game has logged its init result, so every test starts from an
        // initialised game and a set gameController.
        await("init success", () -> game.results.contains("onResult 1 init success"));
        return game;
    }

    /** Clicks the game's button of that tag and waits until its log has a line starting with expected. */
    static String call(GameActivity game, String button, String expected) {
        // The expected text is a prefix. The log is searched once to wait and once to return, and
        // the first matching line is returned, so an older line with the same prefix would win.
        click(game, button);
        await(expected, () -> line(game, expected) != null);
        return line(game, expected);
    }

    static String line(GameActivity game, String start) {
        // Locks the list while scanning, because the framework may append results from other
        // threads.
        synchronized (game.results) {
            for (String line : game.results) {
                if (line.startsWith(start)) {
                    return line;
                }
            }
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs what it posted, so callers can check the result straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(GameActivity game, String button) {
        // The button is looked up by tag in the decor view. An unknown tag gives null, and
        // performClick then throws a NullPointerException.
        click(game.getWindow().getDecorView().findViewWithTag(button));
    }

    /** Runs the action with System.exit refused; the status it was called with, or null. */
    static Integer trapExit(Runnable action) {
        // A one-element array, so the anonymous SecurityManager can record the status for the
        // enclosing method.
        Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit before the JVM halts, and the exception travels out
                // of action.run.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // A RuntimeException is swallowed only when an exit was recorded; any other failure is
            // rethrown. The finally block restores the previous manager in both cases.
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    /** The fields of the last request to that path of the stand-in server. */
    static Map<String, String> last(String path) {
        List<Map<String, String>> requests = server.requests(path);
        // Returns null when the server has seen no request to that path, so callers that
        // dereference it expect at least one request.
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by contains on the message, not equality, over every entry logged under that
            // tag.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static List<String> tracked() {
        List<String> names = new ArrayList<>();
        // Locks the events list while copying the names, so the returned list can be inspected
        // while tracking goes on.
        synchronized (CSGameEventTracking.getInstance().events) {
            for (CSGameEventTracking.Event event : CSGameEventTracking.getInstance().events) {
                names.add(event.name);
            }
        }
        return names;
    }

    /** Saves target/part-b-NAME.png: the first view full size, each further view centred over it. */
    static void shot(String name, View screen, View... over) throws Exception {
        Screenshot.save("part-b-" + name, screen, over);
    }
}
