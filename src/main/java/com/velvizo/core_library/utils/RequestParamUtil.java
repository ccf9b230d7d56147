/*
 * Builds a signed HTTP request. The URL is the configured SDK base URL plus the given path,
 * identity values go into headers, and the caller's parameters plus a time_stamp become request
 * parameters. A sign parameter is added: the MD5 of the sorted key=value string followed by the
 * access key. It reads ChannelAndGameUtil, UserModel and Constant.DEVICE_ID, so those must be set
 * before construction.
 */
package com.velvizo.core_library.utils;

import android.text.TextUtils;

import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.http.RequestParams;

public class RequestParamUtil extends RequestParams {

    public RequestParamUtil(String uri, Map<String, String> paramMap){
        String url = ChannelAndGameUtil.getInstance().getSdkUrl()+uri;
        setUri(url);
        LogUtil.d("RequestParamUtil","请求url："+url);
        String token = "";
        if (UserModel.getInstance().getToken() != null){
             token = UserModel.getInstance().getToken();
        }
        LogUtil.d("RequestParamUtil token",TextUtils.isEmpty(token) ? "" : "***");
        if (!TextUtils.isEmpty(token)){
            setHeader("token",token);
        }
        String user_id = String.valueOf(UserModel.getInstance().getUserId());
        LogUtil.d("RequestParamUtil user_id",user_id);
        if (!TextUtils.isEmpty(user_id)){
            setHeader("user_id",user_id);
        }

        setHeader("promote_id",ChannelAndGameUtil.getInstance().getPromoteId());

        setHeader("version","android");
        setHeader("game_id",ChannelAndGameUtil.getInstance().getGameId());
        setHeader("d",Constant.DEVICE_ID);//设备ID

        Map<String,String> hashmap = new HashMap<>();

        if (!user_id.isEmpty()){
            hashmap.put("user_id", user_id);
        }
        if (!token.isEmpty()){
            hashmap.put("token",token);
        }
        hashmap.put("promote_id",ChannelAndGameUtil.getInstance().getPromoteId());
        hashmap.put("version","android");
        hashmap.put("game_id",ChannelAndGameUtil.getInstance().getGameId());

        // This writes into the caller's map, so paramMap must be mutable, and it still holds
        // time_stamp afterwards.
        paramMap.put("time_stamp", String.valueOf(TimeUtils.getTimeInSeconds()));
        Set<Map.Entry<String, String>> set = paramMap.entrySet();

        // Caller keys overwrite the base keys in the signing map, so a caller game_id, for
        // example, replaces the configured one in the signature; only the caller's keys become
        // request parameters, not user_id, token, promote_id or game_id.
        for (Map.Entry<String, String> me : set) {
            hashmap.put(me.getKey(),me.getValue());
            addParameter(me.getKey(),me.getValue());
        }
        LogUtil.d("hashmap",hashmap.toString());

        String sign_key = ChannelAndGameUtil.getInstance().getAccessKey();

        // The entries become a=1&b=2, in the order sortMap returns.
        StringBuilder sign_entries = new StringBuilder();
        for (Map.Entry<String, String> me : MapUtils.sortMap(hashmap).entrySet()) {
            sign_entries.append(sign_entries.length() > 0 ? "&" : "").append(me.getKey()).append("=").append(me.getValue());
        }
        String sign_str = sign_entries.toString();

        LogUtil.d("sign",sign_str);
        // The access key is appended after the joined string, for example MD5 of 'a=1&b=2'
        // followed by the key.
        String paramStr = Md5Utils.stringToMD5(sign_str+sign_key);

        addParameter("sign",paramStr);
    }
}
