/*
 * Captures device, app and channel details once, at construction, and turns them into a request
 * map for a "device_data" call. The constructor reads the game and channel ids through ConfigUtil
 * and device facts through DevicesUtil. It takes the IMEI or, failing that, a generated unique id,
 * stamps the time in seconds, and computes the MD5 sign last, because the sign depends on fields
 * set before it. buildParams copies these stored values and adds values read fresh at call time,
 * such as the OAID, the Android id and the app version.
 */
package com.midevio.master.entity;

import android.content.Context;
import android.text.TextUtils;

import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.MD5;
import com.midevio.master.utils.OaidUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活相关信息
 */
public class JSMasterActivationInfo {

    // 游戏id
    private String gameId;
    private String deviceId;
    private String device;
    private String device_brand;
    private String deviceDisplay;
    private String carrierType;
    private String netWorkState;
    private String osVersion;
    private String sign;
    private String signTime;//签名时间（秒）
    private String channelId;//渠道号
    /**
     * Fixed platform code sent as "platform".
     */
    private String platform = "3";
    /**
     * Secret prefix put ahead of the signed fields in buildSign; changing it changes every sign
     * produced.
     */
    private final String key = "YOUR_SIGN_KEY";//签名秘钥
    private Context context;

    public JSMasterActivationInfo(Context context, String channelName) {
        gameId = ConfigUtil.getAppgameAppId(context);
        this.context = context;
        channelId = ConfigUtil.getChannelId(context,channelName);

        device = DevicesUtil.getPhoneModel();
        device_brand = DevicesUtil.getBrand();
        deviceDisplay = DevicesUtil.getDisplay(context);
        // 运营商
        int carrier = DevicesUtil.getCarrierType(context);
        // Only carrier codes 1 to 3 get a label; any other code leaves carrierType null, so
        // "device_carrier" is put into the map as null.
        switch (carrier) {
            case 1:
                this.carrierType = "移动";
                break;
            case 2:
                this.carrierType = "联通";
                break;
            case 3:
                this.carrierType = "电信";
                break;
            default:
                break;
        }
        //网络状态
        netWorkState = DevicesUtil.buildNetworkState(context);
        // Both a thrown exception and an empty IMEI fall back to JSUniqueIDUtil, so the sign is
        // built from whichever id was obtained.
        try {
            deviceId = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(deviceId)){
                deviceId = JSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            deviceId = JSUniqueIDUtil.getUniqueId(context);
        }
        osVersion = DevicesUtil.getSysVersion();
        // currentTimeMillis has 13 digits, so its first 10 digits are whole seconds: 1234567890123
        // becomes "1234567890". The same value feeds the sign and the "time" parameter.
        signTime = (System.currentTimeMillis() + "").substring(0, 10);
        // 加密签名
        sign = buildSign();
    }

    /**
     * 包装参数
     *
     * @return
     */
    public Map<String, Object> buildParams(boolean islogin) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game", gameId);//游戏id
        params.put("game_id", gameId);//游戏id
        params.put("device_model", device);
        params.put("sign", sign);
        params.put("do", "device_data");
        params.put("device_carrier", carrierType);
        params.put("device_os", osVersion);
        params.put("platform", platform);//平台
        params.put("device_imei", deviceId);
        params.put("device_oaid", OaidUtil.getOaid());
        params.put("device_brand", device_brand);
        params.put("device_resolution", deviceDisplay);
        params.put("time", signTime);
        params.put("device_network", netWorkState);
        params.put("androidid", DevicesUtil.getAndroidId(context));
        // Passes the OAID, or the literal "17" when the OAID is empty; getOaid is called twice
        // here.
        params.put("device_id", DevicesUtil.getInstance().getDeviceId(TextUtils.isEmpty(OaidUtil.getOaid())?"17":OaidUtil.getOaid()));
        params.put("union", "1");
        params.put("referer", channelId);
        params.put("current_referer", channelId);
        params.put("ad_param","");
        params.put("platform_type", "2");
        params.put("game_genre", "1");
        params.put("package_name", context.getPackageName());
        // When islogin is false the key is left out entirely, rather than sent as "0".
        if (islogin){
            params.put("islogin", "1");
        }
        // The version name goes out under two keys, and the version code under two more, built by
        // two routes that give the same string.
        params.put("app_version", DevicesUtil.getAppVersion(context));
        params.put("app_version_name", DevicesUtil.getAppVersion(context));
        params.put("app_version_code", String.valueOf(DevicesUtil.getVersionCode(context)));
        params.put("apk_version_code",  DevicesUtil.getVersionCode(context)+"");

        return params;
    }

    /**
     * 加密签名
     *
     * @return
     */
    private String buildSign() {
        // Joins the five values with no separators, so "1"+"23" and "12"+"3" give the same input.
        // Because this runs once in the constructor, the sign always matches the stored signTime.
        return MD5.getMD5(key + gameId + deviceId + channelId + signTime);
    }

}
