/*
 * Checks that a game opened through a link carrying a backurl parameter shows a back button, and
 * that tapping the button's container starts an activity for that backurl. The second test
 * detaches and dismisses the button and lets the looper run. It then shows the button again before
 * attaching it to the game, and checks that a tap still opens the same URL.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taldalia.game.R;
import com.taldalia.game.host.GameActivity;
import com.taldalia.sdk.extension.plugin.utils.ByteBackButtonManager;

import org.junit.Test;

public class BackButtonTest extends Harness {
    private static final String BACK_URL = "snssdk1128://aweme/detail";
    /**
     * The backurl is encoded, so its own scheme separator and slashes stay inside one query
     * parameter value of the game link.
     */
    private static final Uri LINK = Uri.parse("taldalia://game?backurl=" + Uri.encode(BACK_URL));

    @Test
    public void aBackurlShowsTheButtonThatOpensIt() {
        GameActivity game = startGame(LINK);
        TextView label = game.findViewById(R.id.tt_app_name);
        assertEquals("返回抖音", label.getText().toString());
        // The tap goes to the label's parent, the container that handles the touch. The assertion
        // then reads the intent that the tap started.
        tap((View) label.getParent());
        assertEquals(BACK_URL, shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void theButtonShownBeforeItsContainerStillOpensTheBackurl() {
        GameActivity game = startGame(LINK);
        ByteBackButtonManager.getInstance().detach(game).dismiss();
        // Idling runs whatever the dismissal posted to the main looper. Without it, work left over
        // from the old button could run after the new one is shown.
        shadowOf(Looper.getMainLooper()).idle();
        ByteBackButtonManager.getInstance().show().attach(game);
        tap((View) game.findViewById(R.id.tt_app_name).getParent());
        assertEquals(BACK_URL, shadowOf(game).getNextStartedActivity().getDataString());
    }

    /**
     * Sends a down and then an up at (5, 5) with the same timestamp. This is a minimal click
     * gesture that goes through the view's touch handling, not through performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
