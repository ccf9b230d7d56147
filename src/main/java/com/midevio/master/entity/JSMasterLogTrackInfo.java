/*
 * Builds one log record about an SDK call and posts it to the log endpoint. getInstance creates a
 * fresh record on each call and also keeps it in a static field. The constructor takes the channel
 * name and username from the JSMasterBaseSDK instance, reads device facts, and joins the message
 * with any extra objects into the content. commit and commitmsg both turn the record into
 * parameters through buildLogParams and post them with JSMasterAsyTask. They differ only in the
 * "name" value they send and the logger they use, and both catch and log any exception rather than
 * throw it.
 */
package com.midevio.master.entity;

import android.content.Context;
import android.util.Log;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志收集信息
 */
public class JSMasterLogTrackInfo {

    // 需要记录日志的sdk方法
    public static final String KEY_METHOD_INIT = "init";
    public static final String KEY_METHOD_SUBMIT = "submit";
    public static final String KEY_METHOD_LOGIN = "login";
    public static final String KEY_METHOD_EXIT = "exit";
    public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";
    public static final String KEY_METHOD_PAY = "pay";


    private Context mContext;
    private String content;//详细信息
    private String referer;//渠道号
    private String gameId;
    private String username;
    private String device_imei;
    private String device_model;
    private String device_resolution;
    private String device_carrier;
    private String device_os;
    private String device_network;
    private String sdkver;//sdk版本
    private String gid;
    private String platform = "3";

    /**
     * Holds only the most recently created record; each getInstance call overwrites it.
     */
    private static JSMasterLogTrackInfo logTrackInfo;
    private static Object[] objects = new Object[]{};

    /**
     * 获取静态JSMasterLogTrackInfo实体
     *
     * @param context
     * @param jSDKInstance
     * @param failedMethod
     * @param msg
     * @param objList
     * @return
     */
    public static JSMasterLogTrackInfo getInstance(
            Context context, JSMasterBaseSDK jSDKInstance, String failedMethod,
            String msg, ArrayList<Object> objList) {
        // No reuse: every call builds a new record, capturing the device state and message at that
        // moment.
        logTrackInfo = new JSMasterLogTrackInfo(context, jSDKInstance, failedMethod, msg, objList);
        return logTrackInfo;
    }

    private JSMasterLogTrackInfo(Context context, JSMasterBaseSDK jSDKInstance, String failedMethod,
                                       String msg, ArrayList<Object> objList) {
        this.mContext = context;
        // Uses the raw channel name from the SDK instance, unlike the other entity classes, which
        // resolve the channel through ConfigUtil.getChannelId.
        this.referer = jSDKInstance.getChannelName();//渠道号
        this.gameId = ConfigUtil.getAppgameAppId(context);
        this.username = jSDKInstance.getUsername();
        this.device_model = DevicesUtil.getPhoneModel();
        this.device_resolution = DevicesUtil.getDisplay(context);
        // 运营商
        int carrier = DevicesUtil.getCarrierType(context);
        switch (carrier) {
            case 1:
                this.device_carrier = "移动";
                break;
            case 2:
                this.device_carrier = "联通";
                break;
            case 3:
                this.device_carrier = "电信";
                break;
            default:
                break;
        }
        //网络状态
        this.device_network = DevicesUtil.buildNetworkState(context);
        // A failure here stores the fixed "XXXX" rather than a generated unique id; an empty IMEI
        // is kept as it is.
        try {
            this.device_imei = DevicesUtil.getIMEI(context);
        } catch (Exception e) {
            this.device_imei = "XXXX";//异常
        }
        this.device_os = DevicesUtil.getSysVersion();
        content = buildErrMsg(msg, objList);
    }

    /**
     * 构建异常信息，附加对象以制表符分隔
     *
     * @param msg
     * @param objList
     * @return
     */
    private String buildErrMsg(String msg, ArrayList<Object> objList) {
        // A null or empty list returns msg unchanged, even if msg is null. Otherwise each object
        // is appended after a tab: "fail" with [1, "x"] gives "fail\t1\tx". A null msg becomes the
        // text "null", and a null element throws on toString.
        if (objList == null || objList.size() == 0) {
            return msg;
        } else {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append(msg);
            for (Object o : objList) {
                msgBuilder.append("\t").append(o.toString());
            }
            return msgBuilder.toString();
        }
    }

    /**
     * 拼装上报参数
     *
     * @return
     */
    public Map<String, Object> buildLogParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("content", content);//详细信息
        params.put("device_carrier", device_carrier);
        params.put("referer", referer);
        params.put("current_referer", referer);
        params.put("name", "sdk_log");
        // Both "platform" and "sdkver" are written as literals here; editing the field or
        // Constant.SDK_VERSION does not change what is sent.
        params.put("platform", "3");//平台
        params.put("platform_type", "2");//平台
        params.put("game_genre", "1");
        params.put("package_name", mContext.getPackageName());
        params.put("device_imei", device_imei);
        params.put("device_model", device_model);
        params.put("device_resolution", device_resolution);
        params.put("device_os", device_os);
        params.put("device_network", device_network);
        params.put("sdkver", "2.0.5");
        params.put("game_id", gameId);
        params.put("app_version", DevicesUtil.getAppVersion(mContext));
        params.put("app_version_name", DevicesUtil.getAppVersion(mContext));
        params.put("app_version_code", String.valueOf(DevicesUtil.getVersionCode(mContext)));
        params.put("apk_version_code",  DevicesUtil.getVersionCode(mContext)+"");

        // Logs the whole parameter map, username and IMEI included, at error level on every build.
        LogUtil.e("上传日志信息：" + params.toString());
        return params;
    }

    //提交日志
    public void commit() {
        // The try covers only building the parameters and starting the request; the outcome
        // arrives later through the callback, where onResponse logs the body and onCancel logs a
        // failure.
        try {
            JSMasterAsyTask.newInstance().doPost(
                    JSMasterHttp.URL_COMMIT_LOG, buildLogParams(),
                    new JSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("提交日志成功:" + response);
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.e("提交日志失败");
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("请求日志提交接口报错" + e.toString());
        }
    }

    //提交日志
    public void commitmsg() {
        try {
            // Reuses the standard parameters and replaces "name", changing it from "sdk_log" to
            // "yyb_log". It logs through android.util.Log under the tag "tag" instead of LogUtil.
            Map<String, Object> params = buildLogParams();
            params.put("name", "yyb_log");
            JSMasterAsyTask.newInstance().doPost(
                    JSMasterHttp.URL_COMMIT_LOG, params,
                    new JSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("tag", "提交日志成功:" + response);
                        }

                        @Override
                        public void onCancel() {
                            Log.e("tag", "提交日志失败");
                        }
                    });
        } catch (Exception e) {
            Log.e("tag", "请求日志提交接口报错" + e.toString());
        }
    }
}
