/*
 * Turns server JSON replies into SDK entities: a login reply becomes a JSMasterGotUserInfo and an
 * order-creation reply becomes a JSMasterGotPayInfo. The login parser also stores the access token
 * in AppPreference, and it reports the outcome through the given callback as well as returning it.
 * The pay parser only returns a value and lets JSONException escape to its caller. Both treat an
 * empty input string as a JSONException.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
    /**
     * Empty input throws. Code "1" fills userInfo, calls onSuccess and returns it. Any other code
     * calls onFailed with -100103 but still returns the nearly empty userInfo. Any parse error
     * calls onFailed and returns null. Status is set to "0" on every parsed reply.
     */
    public static JSMasterGotUserInfo parseLoginResponse(Context context, String jsonString, JSMasterCallBack<JSMasterGotUserInfo> callBack) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            throw new JSONException("");
        }
        try {
            JSMasterGotUserInfo userInfo = new JSMasterGotUserInfo();
            JSONObject object = new JSONObject(jsonString);
            userInfo.setStatus("0");
            if (object.getString("code").equals("1")) {
                userInfo.setToken(object.getJSONObject("data").getString("access_token"));
                userInfo.setAge(object.getJSONObject("data").getInt("age"));
                userInfo.setUserName(object.getJSONObject("data").getString("user_id"));
                String user_id_token = object.getJSONObject("data").optString("user_id_token");
                userInfo.setUser_id_token(!TextUtils.isEmpty(user_id_token) ? user_id_token : "");
                userInfo.setTimestamp(object.getJSONObject("data").getString("timestamp"));
                // The token is saved before the later fields are read, so a reply that fails
                // afterwards, for instance on a missing reg_time, still leaves the new token
                // stored.
                AppPreference.getInstance(context).setAccessToken(userInfo.getToken());
                // pay_times and session_id are read from the top level of the reply, not from
                // data.
                if (object.has("pay_times")) {
                    userInfo.setPay_times(object.getInt("pay_times"));
                } else {
                    userInfo.setPay_times(0);
                }
                // The register flag is only ever set to true here; a missing or non-1 is_register
                // leaves the entity's default.
                if (object.getJSONObject("data").has("is_register") && object.getJSONObject("data").getInt("is_register") == 1) {
                    userInfo.setRegister(true);
                }

                if (object.has("session_id")) {
                    userInfo.setSession_id(object.getString("session_id"));
                }

                if (object.getJSONObject("data").has("extra")) {
                    userInfo.setExtra(object.getJSONObject("data").getString("extra"));
                }

                if (object.getJSONObject("data").has("channel_uid")) {
                    userInfo.setChanenelUid(object.getJSONObject("data").getString("channel_uid"));
                }
                userInfo.setRegister_time(date2TimeStamp(object.getJSONObject("data").getString("reg_time"), "yyyy-MM-dd HH:mm:ss"));
                callBack.onSuccess(userInfo);
            } else {
                callBack.onFailed(new JSMasterErrorInfo(-100103, "登录失败"));
            }
            return userInfo;
        } catch (Exception e) {
            Log.e("mengwan libMaster", e.toString());
            // An answer that lacks a field is a parse error, reported as JSMasterGotUserTask reports one.
            callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
        }

        return null;
    }

    /**
     * Parses date_str in the device's default time zone and returns whole seconds since the epoch
     * as text. For example, a parsed time of 1500 ms becomes "1" by integer division. Any parse
     * failure yields "".
     */
    private static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static JSMasterGotPayInfo parsePayResponse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) throw new JSONException("");

        JSMasterGotPayInfo payInfo = new JSMasterGotPayInfo();
        // A created order ({"code":1,"data":{"order_id","extra"}}) fills the order id and the extra
        // data for the channel; any other code leaves them null.
        JSONObject object = new JSONObject(jsonString);
        if (object.getString("code").equals("1")) {
            JSONObject data = object.getJSONObject("data");
            payInfo.setOrderId(data.getString("order_id"));
            payInfo.setExtra(data.optString("extra"));
        }
        return payInfo;
    }
}
