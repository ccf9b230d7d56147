/*
 * Checks how each role event from the game reaches the JSMaster SDK or the tracking list. A
 * subclass of the SDK is installed as its static instance before the game starts and notes every
 * role report and game event it gets. For each event the test clears both records, fires the event
 * and compares what was noted and tracked. submitRoleData types 1 to 4 are checked against the
 * framework's log texts.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cs.csgamesdk.report.CSGameEventTracking;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.taldalia.game.host.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RoleDataTest extends Harness {

    /** The JSMaster SDK, noting the role reports and game events it is given. */
    static class NotingMasterSDK extends JSMasterSDK {
        /**
         * Entries are written in call order: a role report as action:roleId and a game event as
         * its action name.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void submitUserInfo(Context context, JSMasterGameAction action, JSMasterPlatformSubUserInfo info) {
            calls.add(action + ":" + info.getRoleId());
            super.submitUserInfo(context, action, info);
        }

        @Override
        public void reportGameEvent(JSMasterGameAction action) {
            calls.add(action.name());
            super.reportGameEvent(action);
        }
    }

    @Test
    public void eachEventTypeReachesTheSdkOrItsTrackingEvent() {
        NotingMasterSDK sdk = new NotingMasterSDK();
        // Installed after FreshApplication has reset the field and before the game starts, so the
        // framework finds the noting subclass.
        setStatic(JSMasterSDK.class, "masterSDk", sdk);
        GameActivity game = startGame();
        // Each case gives the event name, the expected SDK calls joined by commas (empty when
        // none) and the expected tracking names. For example, roleLogin must give three role
        // reports in that order.
        String[][] cases = {
                {"roleCreate", "CREATE_ROLE:r1001", "create_gamerole"}, {"roleUp", "LEVEL_UP:r1001", "update_level"},
                {"selectServer", "SELECT_SERVER:r1001", ""},
                {"roleLogin", "LOGIN:r1001,ENTER_GAME:r1001,ENTER_SERVER:r1001", ""},
                {"hotFixBegin", "HOTFIX_BEGIN", ""}, {"hotFixEnd", "HOTFIX_END", ""}, {"showAdvice", "", ""},
                {"completeTutorial", "", "complete_tutorial"}, {"stageClear", "", "complete_section"},
                {"quest", "", "quest"}, {"gainToken", "", "gain_token"}, {"consumeToken", "", "consume_token"},
                {"gainResource", "", "gain_resource"}, {"consumeResource", "", "consume_resource"},
                {"openShop", "", "open_shop"}, {"compete", "", "compete"}, {"achievementsUnlock", "", "achieve_success"},
                {"addFriend", "", "add_friend"}, {"createUnion", "", "create_union"}, {"joinUnion", "", "join_union"},
                {"drawLottery", "", "draw_lottery"}, {"occupyTerritory", "", "occupy_territory"}};
        for (String[] event : cases) {
            // Both records are cleared for each event, so an assertion sees only what that one
            // event caused.
            sdk.calls.clear();
            CSGameEventTracking.getInstance().events.clear();
            game.roleEvent(event[0]);
            assertEquals(event[0], event[1], String.join(",", sdk.calls));
            assertEquals(event[0], event[2], String.join(",", tracked()));
        }
        // entering the game reached the platform as enter data, a new role the channel
        await("enter data", () -> last("/data/collect") != null && "enter_data".equals(last("/data/collect").get("do")));
        // The new role reached the channel, which logs sdkRoleInfo under its tag.
        assertTrue(logged("QYManager", "sdkRoleInfo"));
    }

    @Test
    public void submitExtraDataIsLoggedByType() {
        GameActivity game = startGame();
        String[] logs = {"选择服务器", "创建角色", "角色登录", "角色升级"};
        // Types start at 1, so each type is matched with logs[type - 1]; type 2, for example,
        // expects the second text.
        for (int type = 1; type <= 4; type++) {
            game.submitRoleData(type);
            assertTrue(logs[type - 1], logged("TaldaLiaSDK", "submitGameData " + logs[type - 1]));
        }
    }
}
