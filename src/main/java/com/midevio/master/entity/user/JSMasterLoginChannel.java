/*
 * Gathers what a login verification request needs and flattens it into a parameter map. The
 * constructor records the channel, turns the caller's map into JSON, reads the game id and
 * captures device details. For the device id it tries the IMEI first and falls back to a generated
 * unique id when the IMEI is empty or unavailable. build() then adds the OAID, Android id,
 * package, app version and fixed platform codes. It also decides the referer. For the "vivo"
 * channel it prefers ad_channel from the login data; in every other case it uses the configured
 * channel id.
 */
package com.midevio.master.entity.user;

import android.content.Context;
import android.text.TextUtils;

import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.OaidUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作平台信息
 */
public class JSMasterLoginChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String referer;
    private String gameId;
    private String data;
    private String referer_param;
    private String uuid;
    private String imei;
    private String ad_param;
    private String os;
    private String network;
    private String model;
    private String session;

    private Context mContext;



    /**
     * Sent as the platform field in every build() result.
     */
    private final String platform = "3";//游戏所属平台

    /**
     * Device values are captured here once. build() reads the OAID, Android id and app version
     * fresh on each call.
     */
    public JSMasterLoginChannel(Context ctx, String channel, Map<String, String> map) {
        mContext = ctx;
        this.referer = channel;
        data = getJsonToken(map);
        this.gameId = ConfigUtil.getAppgameAppId(ctx);
        try {
            // If getIMEI throws, or returns null or empty, imei falls back to JSUniqueIDUtil's id.
            // This means device_imei is normally non-empty.
            imei = DevicesUtil.getIMEI(ctx);
            if (TextUtils.isEmpty(imei)) {
                imei = JSUniqueIDUtil.getUniqueId(ctx);
            }

        } catch (Exception e) {
            imei = JSUniqueIDUtil.getUniqueId(ctx);
        }
        this.os = DevicesUtil.getSysVersion();
        this.network = DevicesUtil.buildNetworkState(ctx);
        this.model = DevicesUtil.getPhoneModel();
        LogUtil.e("cp:" + referer);
        LogUtil.e("data:" + data);
        LogUtil.e("gameId:" + gameId);

    }

    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<>();
        String current_referer = "";

        map.put("channel_code", referer);
        try {// 防止乱码
            map.put("login_data", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("game_id", gameId);
        // These three keys are always sent as empty strings.
        map.put("referer_param", "");
        map.put("uuid", "");
        map.put("ad_param", "");
        map.put("device_imei", imei);
        map.put("device_oaid", OaidUtil.getOaid());
        map.put("device_os", os);
        map.put("device_network", network);
        map.put("device_model", model);

        // The configured channel id for this referer. It feeds current_referer and apk_referer,
        // and it is the default for referer.
        current_referer = ConfigUtil.getChannelId(mContext,referer);
        map.put("package_name", mContext.getPackageName());
        map.put("androidid", DevicesUtil.getAndroidId(mContext));
        // Passes the OAID to getDeviceId, or the literal "17" when the OAID is empty.
        map.put("device_id", DevicesUtil.getInstance().getDeviceId(TextUtils.isEmpty(OaidUtil.getOaid()) ? "17" : OaidUtil.getOaid()));
        //如果是vivo需要
        if(!TextUtils.isEmpty(referer)&&referer.equals("vivo")){
            // data is the JSON made by getJsonToken. If it has no ad_channel key, getString
            // throws, and the catch sets referer to current_referer.
            try {
                JSONObject obj = new JSONObject(data);
                String ad_channel =obj.getString("ad_channel");
                // An empty ad_channel leaves referer unset here, so the check below fills it with
                // current_referer.
                if(!TextUtils.isEmpty(ad_channel)){
                    map.put("referer",ad_channel);
                }
            }catch (Exception e){
                map.put("referer", current_referer);
            }

        }

        map.put("current_referer", current_referer);
        // Guarantees that every result carries a referer. JSMasterGotUserTask relies on this key
        // being present before it overrides the value.
        if(!map.containsKey("referer")){
            map.put("referer",current_referer);
        }
        map.put("apk_referer",current_referer);

        map.put("platform", platform);
        map.put("platform_type", "2");
        map.put("game_genre", "1");
        map.put("session", "1");

        map.put("app_version",  DevicesUtil.getAppVersion(mContext));
        map.put("app_version_name",  DevicesUtil.getAppVersion(mContext));
        map.put("app_version_code", String.valueOf(DevicesUtil.getVersionCode(mContext)));
        map.put("apk_version_code", "" + DevicesUtil.getVersionCode(mContext));

        return map;

    }

    /**
     * Serialises the String-valued map to a JSON object string. Entries whose put throws are
     * dropped.
     */
    private String getJsonToken(Map<String, String> mapData) {
        JSONObject json = new JSONObject();
        Set<String> keySet = mapData.keySet();
        for (String key : keySet) {
            try {
                json.put(key, mapData.get(key));
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }
}
