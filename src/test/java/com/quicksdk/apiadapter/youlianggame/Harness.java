/*
 * Shared helpers for the adapter tests. startServer opens an SdkServer, await and awaitLog drive
 * the main looper until a condition or a host log line appears, startNext runs the activity the
 * SDK last started, and shot saves a screenshot. Every wait is bounded, so a stuck flow fails with
 * the name of what it waited for instead of hanging.
 */
package com.quicksdk.apiadapter.youlianggame;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.quicksdk.host.HostExampleActivity;
import com.velvizo.standin.SdkServer;

import java.util.function.BooleanSupplier;

import support.Screenshot;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helpers for the channel adapter: the stand-in server, bounded waits, started screens and
 * screenshots.
 */
final class Harness {
    private Harness() {
    }

    static SdkServer startServer() throws Exception {
        // Every server starts on SdkServer.PORT, so tests stop each one before starting the next.
        return new SdkServer(SdkServer.configuredAccessKey()).start(SdkServer.PORT);
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs tasks posted to the main looper, such as handlers of server
            // answers, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop. The deadline is wall-clock
                // time, so background threads count against it.
                fail("timed out waiting for " + what);
            }
            // The short sleep gives background threads time to post their results.
            SystemClock.sleep(5);
        }
    }

    /** Whether the host example logged a line containing text. */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HostExampleActivity.TAG)) {
            // This is a substring match, so awaitLog("login success") also matches "login success
            // uid=…".
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void awaitLog(String text) {
        await("host log \"" + text + "\"", () -> logged(text));
    }

    /** Runs the activity that the code under test started last, as the system would. */
    static <T extends Activity> T startNext(Class<T> type) {
        await("a started " + type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so each started activity is taken
        // once and in start order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The actual class name is the failure message, which shows what was started instead.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the new activity posted while starting, such as showing its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Saves target/part-a-NAME.png: the first view full size, each further view centred over it. */
    static void shot(String name, View screen, View... over) throws Exception {
        Screenshot.save("part-a-" + name, screen, over);
    }
}
