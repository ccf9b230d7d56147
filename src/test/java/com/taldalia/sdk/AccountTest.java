/*
 * Checks another host game's account flows through its Harness base class. A switch-account result
 * reaches the game whether the game or the float ball asks for it. Exit and logout each show a
 * dialog: cancelling keeps the game, confirming finishes it.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.pgame.sdkall.QYManager;
import com.taldalia.game.host.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends Harness {

    @Test
    public void switchAccountFromTheGameAndFromTheFloatBallReachesTheGame() {
        GameActivity game = startGame();
        call(game, "switch", "switch account");

        // Cleared so that the next wait can only pass on a result the float-ball switch delivers.
        game.results.clear();
        QYManager.getInstace().switchAccountFromFloatBall();
        await("switch from the float ball", () -> game.results.contains("switch account"));
    }

    @Test
    public void exitAndLogoutAskTheChannelCancelKeepsTheGameQuitEndsIt() {
        GameActivity game = startGame();
        click(game, "exit");
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the exit dialog must leave the game running.
        click(quit.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(game.isFinishing());

        click(game, "logout");
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(logout != quit && logout.isShowing());
        // The status trapExit reports must be 0. The game must be finishing, and QYManager must
        // have logged sdkDestroy.
        Integer status = trapExit(() -> click(logout.getButton(AlertDialog.BUTTON_POSITIVE)));
        assertEquals(Integer.valueOf(0), status);
        assertTrue(game.isFinishing());
        assertTrue(logged("QYManager", "sdkDestroy"));
    }
}
