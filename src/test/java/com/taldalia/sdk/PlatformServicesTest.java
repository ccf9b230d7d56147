package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midevio.master.utils.AppPreference;
import com.midevio.sensitive.api.JSMasterSensitiveSDK;
import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;
import com.midevio.sensitive.entity.SensitiveInfo;
import com.taldalia.game.host.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlatformServicesTest extends Harness {

    @Test
    public void theUniqueIdIsFetchedOnceAndCarriedByTheActivation() {
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        await("the unique id", () -> !preference.getString("JSUNIQUEID", "").isEmpty());
        String id = preference.getString("JSUNIQUEID", "");
        assertTrue(id, id.startsWith("jsu-"));
        await("activation", () -> id.equals(last("/data/collect").get("device_imei")));
        assertEquals("device_data", last("/data/collect").get("do"));
    }

    @Test
    public void theUpdateCheckOpensThePublishedPackage() {
        server.publishUpdate(5, "https://game.example/download/game.apk", true);
        try {
            GameActivity game = startGame();
            await("update answer", () -> shadowOf(game).peekNextStartedActivity() != null);
            Intent download = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://game.example/download/game.apk", download.getDataString());
            assertEquals("1", last("/game/update").get("app_version_code"));
        } finally {
            server.publishUpdate(0, null, false);
        }
    }

    @Test
    public void theSensitiveWordCheckMasksListedWords() {
        List<SensitiveInfo> answers = new ArrayList<>();
        JSSensitiveCallBack<SensitiveInfo> callBack = new JSSensitiveCallBack<SensitiveInfo>() {
            @Override
            public void onSuccess(SensitiveInfo info) {
                answers.add(info);
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError("failed: " + msg);
            }
        };
        new JSMasterSensitiveSDK().onSensitive(new JSMasterSensitiveUserInfo("官方gm剑客", "android", "t"), callBack);
        new JSMasterSensitiveSDK().onSensitive(new JSMasterSensitiveUserInfo("剑客", "android", "t"), callBack);
        await("two answers", () -> answers.size() == 2);

        SensitiveInfo named = answers.get(0).getnRoleName().contains("*") ? answers.get(0) : answers.get(1);
        SensitiveInfo clean = named == answers.get(0) ? answers.get(1) : answers.get(0);
        assertTrue(named.isSensitive());
        assertEquals("****剑客", named.getnRoleName());
        assertFalse(clean.isSensitive());
        assertEquals("剑客", clean.getnRoleName());
    }
}
