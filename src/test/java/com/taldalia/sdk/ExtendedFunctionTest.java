/*
 * Drives GameActivity.extendedFunction and reads its answers from the game's results log. The
 * store test first calls function 8 while activity resolution is checked and no market activity
 * exists, and expects a false answer. It then registers an activity for market-scheme VIEW intents
 * and expects a true answer plus an intent for the game package's details page in that app. The
 * mock-data test waits for ExtFunctionMockDataHandler's state to reach 2, then checks the answers
 * to 1001, including a rejected empty object, and to 1002 after a dialog choice.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldalia.game.host.GameActivity;
import com.taldalia.sdk.extension.plugin.debug.ExtFunctionMockDataHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class ExtendedFunctionTest extends Harness {

    @Test
    public void storeOpensTheAppInTheChannelsMarketAndAnswersTheGame() {
        GameActivity game = startGame();
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded. So before the market activity is registered, function 8 can only answer
        // false.
        shadowOf(app).checkActivities(true);
        game.extendedFunction(8, "");
        assertNotNull(line(game, "extended 8 false"));

        ComponentName market = new ComponentName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The market activity gets a DEFAULT-category VIEW filter for the market scheme, so the
        // second call resolves and is started with that package set.
        packages.addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        packages.addIntentFilterForActivity(market, filter);
        game.extendedFunction(8, "");
        assertNotNull(line(game, "extended 8 true"));
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=" + game.getPackageName(), opened.getDataString());
        assertEquals("com.xiaomi.market", opened.getPackage());
    }

    @Test
    public void mockDataAnswersBeforeTheChannel() throws Exception {
        GameActivity game = startGame();
        // mockState is a private static field, so it is read by reflection. The wait loops until
        // it equals 2, and only then is function 1001 called.
        Field state = ExtFunctionMockDataHandler.class.getDeclaredField("mockState");
        state.setAccessible(true);
        await("mock data", () -> {
            try {
                return state.getInt(null) == 2;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        game.extendedFunction(1001, "{\"role_id\":\"r1001\"}");
        assertNotNull(line(game, "extended 1001 true {\"bound\":true}"));
        // a missing parameter stops the call, the rule that is no object after it notwithstanding
        game.results.clear();
        game.extendedFunction(1001, "{}");
        assertNull(line(game, "extended 1001"));

        game.extendedFunction(1002, "");
        // Function 1002 opens a list dialog. Its ListView is found in the dialog's window, and the
        // item at index 1 is clicked, which should produce a false "not verified" answer.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = find(chooser.getWindow().getDecorView(), ListView.class);
        shadowOf(choices).performItemClick(1);
        assertNotNull(line(game, "extended 1002 false not verified"));
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first view of that type. It returns null when nothing in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
