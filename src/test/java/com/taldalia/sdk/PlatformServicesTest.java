/*
 * Exercises the platform services against the class's server. The unique id is fetched in the
 * background, stored under JSUNIQUEID and sent with the activation. A unique id request that gets
 * no data, or no server at all, answers its caller with -100000. A GET request carries its
 * parameters in the query. A published update opens its package with a VIEW intent, and the
 * sensitive-word check masks listed words and fails on a page that is not JSON.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.sensitive.api.JSMasterSensitiveSDK;
import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;
import com.midevio.sensitive.entity.SensitiveInfo;
import com.taldalia.game.host.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlatformServicesTest extends Harness {

    @Test
    public void theUniqueIdIsFetchedOnceAndCarriedByTheActivation() {
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        // The id is fetched after the app starts, so the wait ends once a non-empty value has been
        // stored.
        await("the unique id", () -> !preference.getString("JSUNIQUEID", "").isEmpty());
        String id = preference.getString("JSUNIQUEID", "");
        assertTrue(id, id.startsWith("jsu-"));
        // The activation may be sent after the id is stored, so this waits for a /data/collect
        // request whose device_imei equals the id.
        await("activation", () -> id.equals(last("/data/collect").get("device_imei")));
        assertEquals("device_data", last("/data/collect").get("do"));
    }

    @Test
    public void aUniqueIdRequestThatFailsAnswersItsCaller() {
        AppPreference preference = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        await("the unique id", () -> !preference.getString("JSUNIQUEID", "").isEmpty());
        // Clears the stored id, so the following calls do not find one already saved.
        preference.putString("JSUNIQUEID", "");
        List<String> heard = new ArrayList<>();
        JSMasterCallBack<String> callBack = new JSMasterCallBack<String>() {
            @Override
            public void onSuccess(String id) {
                heard.add(id);
            }

            @Override
            public void onFailed(JSMasterErrorInfo errorInfo) {
                heard.add(String.valueOf(errorInfo.getErrorCode()));
            }
        };
        // an answer without its data, then no server at all
        JSMasterHttp.URL_DEVICEID = JSMasterHttp.URL_COMMIT_LOG;
        JSUniqueIDUtil.getUniqueId(RuntimeEnvironment.getApplication(), callBack);
        // Both requests come back through onFailed, and the list records their codes in order.
        await("the answer without data", () -> heard.size() == 1);
        // Port 1 on the loopback address is expected to have no listener, so the connection itself
        // fails.
        JSMasterHttp.URL_DEVICEID = "http://127.0.0.1:1/device/unique_id";
        JSUniqueIDUtil.getUniqueId(RuntimeEnvironment.getApplication(), callBack);
        await("the failed request", () -> heard.size() == 2);
        assertEquals(Arrays.asList("-100000", "-100000"), heard);
    }

    @Test
    public void aGetRequestCarriesItsParametersInTheQuery() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "ysxy");
        List<String> answers = new ArrayList<>();
        // The parameters go into the query string. The server's record of /agreement then holds
        // type, and the answer is the page text.
        JSMasterAsyTask.newInstance().doGET(JSMasterHttp.URL_AGREEMENT, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        await("the page", () -> !answers.isEmpty());
        assertTrue(answers.get(0), answers.get(0).contains("隐私政策"));
        assertEquals("ysxy", last("/agreement").get("type"));
    }

    @Test
    public void theUpdateCheckOpensThePublishedPackage() {
        // Publishes version 5 with a download URL and a flag set to true. The game, reporting
        // version code 1, is expected to open that URL.
        server.publishUpdate(5, "https://game.example/download/game.apk", true);
        try {
            GameActivity game = startGame();
            // Peek waits without consuming the intent, and the get that follows takes it for the
            // assertions.
            await("update answer", () -> shadowOf(game).peekNextStartedActivity() != null);
            Intent download = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://game.example/download/game.apk", download.getDataString());
            assertEquals("1", last("/game/update").get("app_version_code"));
        } finally {
            // Publishing 0 with no URL puts the server back, so later tests in the class see no
            // update.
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
        // The two checks may answer in either order.
        await("two answers", () -> answers.size() == 2);

        // The answers are told apart by whether the role name contains an asterisk, not by the
        // order they arrived in.
        SensitiveInfo named = answers.get(0).getnRoleName().contains("*") ? answers.get(0) : answers.get(1);
        SensitiveInfo clean = named == answers.get(0) ? answers.get(1) : answers.get(0);
        assertTrue(named.isSensitive());
        // The listed prefix's four characters become four asterisks, and the rest of the name is
        // kept.
        assertEquals("****剑客", named.getnRoleName());
        assertFalse(clean.isSensitive());
        assertEquals("剑客", clean.getnRoleName());

        // a service that answers 200 with a page, not the JSON it should
        List<String> failures = new ArrayList<>();
        // The service's base URL is pointed at the agreement page with a page parameter appended,
        // so the answer is a 200 page instead of the expected JSON.
        com.midevio.sensitive.http.JSMasterAsyTask.BASE_URL = JSMasterHttp.URL_AGREEMENT + "?page=";
        new JSMasterSensitiveSDK().onSensitive(new JSMasterSensitiveUserInfo("剑客", "android", "t"),
                new JSSensitiveCallBack<SensitiveInfo>() {
                    @Override
                    public void onSuccess(SensitiveInfo info) {
                        failures.add("success");
                    }

                    @Override
                    public void onFailed(String msg) {
                        failures.add("failed");
                    }
                });
        await("the failure", () -> !failures.isEmpty());
        // Exactly one answer, through onFailed, rather than a success built from the page.
        assertEquals(Arrays.asList("failed"), failures);
    }
}
