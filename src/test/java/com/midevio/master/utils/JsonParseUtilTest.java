/*
 * Tests the login and pay response parsers. Login results reach a callback that Result records: a
 * success fills the user and stores the access token in preferences, and a refusal or incomplete
 * data gives an error code and no user. Pay answers come back as an object whose order id is set
 * only on success, and text that is not valid JSON throws JSONException from either parser.
 */
package com.midevio.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonParseUtilTest {

    /** Drops the preferences an earlier test's application opened: this test's are read back. */
    @Before
    public void freshPreferences() throws Exception {
        // Reflection sets the static appPreference field to null, so the next use builds it again
        // against the current application.
        Field instance = AppPreference.class.getDeclaredField("appPreference");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void loginResponseFillsTheUserAndKeepsTheToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Result result = new Result();
        // Code 1 is the success case; data carries the token, age, user id, timestamp and
        // registration fields.
        JsonParseUtil.parseLoginResponse(context, "{\"code\":1,\"pay_times\":3,\"session_id\":\"s-9\",\"data\":{"
                + "\"access_token\":\"tok-2\",\"age\":19,\"user_id\":\"u-7\",\"timestamp\":\"1700000000\","
                + "\"reg_time\":\"2024-01-02 03:04:05\",\"is_register\":1,\"extra\":\"x\",\"channel_uid\":\"c-1\"}}", result);

        assertEquals("tok-2", result.user.getToken());
        // getUserName returns the user_id value, u-7.
        assertEquals("u-7", result.user.getUserName());
        // The token is written through AppPreference and read back where the update check reads it.
        assertEquals("tok-2", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
    }

    @Test
    public void loginResponseErrors() throws Exception {
        Result refused = new Result();
        // A code of "0", given as a string, is a refusal reported as error -100103.
        JsonParseUtil.parseLoginResponse(RuntimeEnvironment.getApplication(), "{\"code\":\"0\",\"msg\":\"bad\"}", refused);
        assertEquals(-100103, refused.error.getErrorCode());
        assertNull(refused.user);
        Result withoutAge = new Result();
        // This answer lacks age and several fields the full one had; the expected result is error
        // -100000 and no user.
        JsonParseUtil.parseLoginResponse(RuntimeEnvironment.getApplication(), "{\"code\":1,\"data\":{"
                + "\"access_token\":\"tok-2\",\"user_id\":\"u-7\",\"timestamp\":\"1700000000\"}}", withoutAge);
        assertEquals(-100000, withoutAge.error.getErrorCode());
        assertNull(withoutAge.user);
        try {
            // Empty input is not turned into a callback error: the JSONException reaches the
            // caller.
            JsonParseUtil.parseLoginResponse(RuntimeEnvironment.getApplication(), "", new Result());
            fail("an empty answer is a parse error");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void payResponseFillsTheOrderOnlyWhenCreated() throws Exception {
        // extra is a string holding escaped JSON; it comes back unescaped as text, not parsed.
        JSMasterGotPayInfo created = JsonParseUtil.parsePayResponse(
                "{\"code\":1,\"data\":{\"order_id\":\"ord-3\",\"extra\":\"{\\\"k\\\":1}\"}}");
        assertEquals("ord-3", created.getOrderId());
        assertEquals("{\"k\":1}", created.getExtra());

        JSMasterGotPayInfo refused = JsonParseUtil.parsePayResponse("{\"code\":\"0\",\"msg\":\"no\"}");
        // A refusal still returns an object, just with no order id.
        assertNull(refused.getOrderId());
        try {
            JsonParseUtil.parsePayResponse("<html>");
            fail("a non-JSON answer is a parse error");
        } catch (JSONException expected) {
        }
    }

    /**
     * Records which callback ran and with what; both fields start null, so the untouched one stays
     * null.
     */
    private static class Result implements JSMasterCallBack<JSMasterGotUserInfo> {
        JSMasterGotUserInfo user;
        JSMasterErrorInfo error;

        @Override
        public void onSuccess(JSMasterGotUserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onFailed(JSMasterErrorInfo errorInfo) {
            error = errorInfo;
        }
    }
}
