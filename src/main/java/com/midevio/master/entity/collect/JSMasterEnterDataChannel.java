/*
 * Snapshots a user's entry into a game server, together with device and channel details, and turns
 * it into a signed "enter_data" request map. The constructor takes the zone and user name from
 * JSMasterPlatformSubUserInfo, reads device facts from DevicesUtil, takes the IMEI with a
 * unique-id fallback, and records a seconds timestamp and the channel id. build copies these
 * values and adds the OAID, Android id and app version read at call time. It computes the MD5 sign
 * from the stored game id, IMEI, channel id and time.
 */
package com.midevio.master.entity.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.MD5;
import com.midevio.master.utils.OaidUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JSMasterEnterDataChannel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 游戏id
     */
    private String gameId;
    private String userName;
    private String zoneId;//区服id
    private String imei;//imei
    private String model;//机型号
    private String deviceDisplay;//分辨率
    private String carrierType;//运营商
    private String time;//时间
    private String os;//操作系统
    private String network;//网络状态
    private String referer;//渠道号
    private Context mContext;//上下文
    /**
     * Secret prefix for buildSign; the sign changes whenever it changes.
     */
    private final String key = "YOUR_SIGN_KEY";

    /**
     * subUserInfo is dereferenced at once, so passing null throws before any field is set.
     */
    public JSMasterEnterDataChannel(Context context, JSMasterPlatformSubUserInfo subUserInfo,String channelName) {
        this.mContext = context;
        this.zoneId = subUserInfo.getZoneId();
        this.userName = subUserInfo.getUserName();
        this.gameId = ConfigUtil.getAppgameAppId(mContext);
        // An exception and an empty IMEI both fall back to JSUniqueIDUtil, so imei in the sign
        // holds whichever id was obtained.
        try {
            this.imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)){
                imei = JSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            imei = JSUniqueIDUtil.getUniqueId(context);
        }
        this.os = DevicesUtil.getSysVersion();
        this.network = DevicesUtil.buildNetworkState(context);
        this.model = DevicesUtil.getPhoneModel();
        this.deviceDisplay = DevicesUtil.getDisplay(context);
        // 运营商
        int carrier = DevicesUtil.getCarrierType(context);
        // Codes outside 1 to 3 leave carrierType null, and it is sent as a null "device_carrier".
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
        // The first 10 digits of the 13-digit millisecond count are whole seconds: 1234567890123
        // becomes "1234567890".
        this.time = (System.currentTimeMillis() + "").substring(0, 10);
        this.referer = ConfigUtil.getChannelId(context,channelName);//渠道号
    }

    //包装参数
    public Map<String, Object> build() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("do", "enter_data");
        params.put("username", userName);
        // The user name is sent as both "username" and "user_id".
        params.put("user_id", userName);

        params.put("time", time);
        // buildSign runs twice, once for the map and once for the log line; the inputs are the
        // same, so both give the same value.
        params.put("sign", buildSign());
        Log.e("tag","活跃数据签名："+buildSign());
        params.put("game", gameId);
        params.put("game_id", gameId);
        // The zone id is sent under both "_server" and "server_id".
        params.put("_server", zoneId);
        params.put("server_id", zoneId);

        params.put("platform", "3");
        params.put("platform_type", "2");
        params.put("game_genre", "1");
        params.put("ad_param", "");

        params.put("device_resolution", deviceDisplay);
        params.put("device_carrier", carrierType);
        params.put("device_imei", imei);
        params.put("device_oaid", OaidUtil.getOaid());
        params.put("device_os", os);
        params.put("device_network", network);
        params.put("device_model", model);
        params.put("referer", referer);
        params.put("current_referer", referer);
        params.put("package_name", mContext.getPackageName());
        params.put("androidid",DevicesUtil.getAndroidId(mContext));
        // Passes the OAID, or the literal "17" when the OAID is empty.
        params.put("device_id", DevicesUtil.getInstance().getDeviceId(TextUtils.isEmpty(OaidUtil.getOaid())?"17":OaidUtil.getOaid()));
        params.put("app_version", DevicesUtil.getAppVersion(mContext));
        params.put("app_version_name", DevicesUtil.getAppVersion(mContext));
        params.put("app_version_code", String.valueOf(DevicesUtil.getVersionCode(mContext)));
        params.put("apk_version_code",  DevicesUtil.getVersionCode(mContext)+"");
        return params;
    }
    //签名
    private String buildSign() {
        // The empty strings add nothing, so the input is key+gameId+imei+referer+time with no
        // separators. For example, gameId "10", imei "abc", referer "7" and time "1234567890" sign
        // key+"10abc71234567890". A null field enters as the text "null".
        return MD5.getMD5(key + gameId + ""+imei + ""+referer + time);
    }


}
