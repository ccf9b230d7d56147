/*
 * Turns one game payment into the flat parameter map sent with a payment request. The constructor
 * copies the order, zone and role values out of the JSMasterCpPayInfo once, and turns the caller's
 * extra map into a JSON string. build() combines those copies with a channel id lookup, the
 * URL-encoded JSON, fixed platform codes and app version values read from the device at call time.
 * The info object is also kept so callers can read or replace it. Replacing it does not refresh
 * the values that were already copied.
 */
package com.midevio.master.entity.pay;

import android.content.Context;
import android.text.TextUtils;

import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterPayChannel implements Serializable {
    private static final long serialVersionUID = 1L;
    private Context context;
    private String referer = "";
    private String gameId = "";
    private String userName = "";
    private String amount = "";
    private String gameServerId = "";
    private String gameServerName = "";
    private String extraData = "";
    private String roleId = "";
    private String roleName = "";
    private String accessToken;
    private Map<String, Object> map;
    /**
     * Holds the caller's extra map as a JSON string. It is URL-encoded only inside build().
     */
    private String data;
    private JSMasterCpPayInfo masterPayInfo;

    /**
     * info and info.getCpUserInfo() must be non-null, and mapData must be non-null because
     * getJsonToken iterates it. gameId comes from app config, not from info.
     */
    public JSMasterPayChannel(Context context, String channel, String accessToken, JSMasterCpPayInfo info, Map<String, Object> mapData) {
        this.context = context;
        data = getJsonToken(mapData);
        masterPayInfo = info;
        referer = channel;
        gameId = ConfigUtil.getAppgameAppId(context);
        userName = info.getCpUserInfo().getUserName();
        amount = info.getAmount();
        gameServerId = info.getZoneId();
        gameServerName = info.getZoneName();
        extraData = info.getExtraData();
        this.accessToken = accessToken;
        roleId = info.getCpUserInfo().getRoleId();
        roleName = info.getCpUserInfo().getRoleName();
    }

    /**
     * Each call builds a new HashMap and re-reads the channel id and app version. No map is cached
     * between calls.
     */
    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel_code", referer);
        map.put("game_id", gameId);
        map.put("user_id", userName);
        map.put("amount", amount);
        // Both server keys receive the same zone id.
        map.put("cp_server_id", gameServerId);//与 server_id 作用相同
        map.put("server_id", gameServerId);//游戏服务器 ID
        map.put("cp_server_name", gameServerName);
        map.put("extra_info", extraData);
        map.put("access_token", accessToken);
        map.put("role_id", roleId);//玩家角色ID
        map.put("role", roleName);//玩家角色名称
        // referer and current_referer are both added only when ConfigUtil returns a non-empty id
        // for this channel. Otherwise both keys are absent from the map.
        String curReferer = ConfigUtil.getChannelId(context, referer);
        if (!TextUtils.isEmpty(curReferer)) {
            map.put("referer", curReferer);
            map.put("current_referer", curReferer);
        }
        try {
            // If encoding throws, extra_params is left out. Java requires every platform to
            // support UTF-8.
            map.put("extra_params", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("platform", "3");//游戏所属平台
        map.put("platform_type", "2");//游戏所属平台的具体类型
        map.put("game_genre", "1");//游戏所属分类
        // The two version-name keys carry the same string. The two code keys carry the same number
        // formatted as a decimal string.
        map.put("app_version", DevicesUtil.getAppVersion(context));
        map.put("app_version_name", DevicesUtil.getAppVersion(context));
        map.put("app_version_code", String.valueOf(DevicesUtil.getVersionCode(context)));
        map.put("apk_version_code", "" + DevicesUtil.getVersionCode(context));
        return map;
    }

    public JSMasterCpPayInfo getMasterPayInfo() {
        return masterPayInfo;
    }

    public void setMasterPayInfo(JSMasterCpPayInfo masterPayInfo) {
        this.masterPayInfo = masterPayInfo;
    }

    /**
     * Copies each entry into a JSONObject, so {"a":1} becomes {"a":1}. An entry whose put throws
     * JSONException, such as a NaN double, is dropped silently.
     */
    private String getJsonToken(Map<String, Object> mapData) {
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
