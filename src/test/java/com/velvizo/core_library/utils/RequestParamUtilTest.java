/*
 * Checks that RequestParamUtil joins the SDK URL with the endpoint and puts the token, user id,
 * game id and device id into headers. It also checks the body signature. All header and body
 * params are sorted by key, joined as key=value with '&', suffixed with the access key and
 * MD5-hashed to lowercase hex. The token is signed but not sent in the body.
 */
package com.velvizo.core_library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestParamUtilTest {

    @Test
    public void signsTheSortedHeadersAndParamsWithTheAccessKey() throws Exception {
        // Init with the plain application uses the default channel settings, which supply the URL,
        // game id 1001, promote id 2001 and the access key asserted below.
        ChannelAndGameUtil.getInstance().init(RuntimeEnvironment.getApplication());
        UserModel.getInstance().setUserId(7);
        UserModel.getInstance().setToken("tk");
        Constant.DEVICE_ID = "dev";
        Map<String, String> map = new HashMap<>();
        map.put("username", "ab");
        map.put("game_id", "9");

        RequestParamUtil params = new RequestParamUtil("user/login", map);

        assertEquals("http://127.0.0.1:18081/user/login", params.getUri());
        Map<String, String> headers = params.getHeaders();
        assertEquals("tk", headers.get("token"));
        assertEquals("7", headers.get("user_id"));
        // The header keeps the configured game id 1001, not the endpoint's 9.
        assertEquals("1001", headers.get("game_id"));
        assertEquals("dev", headers.get("d"));
        Map<String, String> body = params.getBodyParams();
        assertFalse(body.containsKey("token"));
        String ts = body.get("time_stamp");
        // The endpoint's game_id wins over the header's in the signed text.
        String signed = "game_id=9&promote_id=2001&time_stamp=" + ts + "&token=tk&user_id=7&username=ab&version=android";
        // %032x zero-pads the digest to 32 hex digits, so a digest with leading zero bits still
        // matches the sign param.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "velvizo-local-key").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), body.get("sign"));
    }
}
