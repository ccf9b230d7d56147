/*
 * Starts a game, clears the log and drives the controller through pause, stop, restart, start,
 * resume and a new intent. It checks that each of these reached the channel's log tag. After a
 * short sleep it pauses, stops and destroys the game, and expects a time_spent tracking event.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LifecycleTest extends Harness {

    @Test
    public void theGamesLifecycleReachesTheChannel() throws InterruptedException {
        startGame();
        // Clearing drops the logs written while the game started, so each check below can only
        // match the calls driven here.
        ShadowLog.clear();
        gameController.pause().stop().restart().start().resume().newIntent(new Intent("next"));
        for (String call : new String[]{"onPause", "onStop", "onStart", "onResume", "onNewIntent"}) {
            assertTrue(call, logged("QYManager", call));
        }
        Thread.sleep(5); // the time spent is counted in wall-clock milliseconds since onStart
        gameController.pause().stop().destroy();
        assertTrue(tracked().contains("time_spent"));
    }
}
