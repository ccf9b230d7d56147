package com.quicksdk.apiadapter.youlianggame;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckGameRoleInfoTest {

    @Test
    public void fillsEmptyFieldsAndKeepsGivenOnes() {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleName("勇者");
        CheckGameRoleInfo.setGameRoleInfo(role);
        CheckGameRoleInfo.setGameRoleInfo(null);
        assertEquals("勇者", role.getGameRoleName());
        assertEquals("0", role.getGameRoleLevel());
        assertEquals("0", role.getServerID());
        assertEquals("{}", role.getFriendlist());
    }
}
