/*
 * Runs one sensitive word check and turns the service's JSON answer into a SensitiveInfo for the
 * caller. doRequest builds headers and body from the data channel and starts a fresh
 * JSMasterAsyTask. It maps the task's onResponse to onSuccess or onFailed, and its onCancel to
 * onFailed with an empty message.
 */
package com.midevio.sensitive.http;

import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.callback.JSSensitiveHttpCallBack;
import com.midevio.sensitive.entity.SensitiveInfo;
import com.midevio.sensitive.entity.collect.JSSensiviveDataChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterSensitiveTask {

    private JSMasterAsyTask task;

    public static JSMasterSensitiveTask newInstance(){
        return new JSMasterSensitiveTask();
    }

    /**
     * Each call overwrites task with a new one.
     */
    public void doRequest(JSSensiviveDataChannel userInfo, final JSSensitiveCallBack callBack) {
        task = JSMasterAsyTask.newInstance();
        task.doPost(userInfo.build(),userInfo.paramBuild(), new JSSensitiveHttpCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    SensitiveInfo sensitiveInfo = new SensitiveInfo();
                    JSONObject jsonObject = new JSONObject(result);
                    // getString and getJSONArray throw if a key is missing; that answer fails
                    // as a failed request does.
                    String sentence = jsonObject.getString("sentence");
                    sensitiveInfo.setnRoleName(sentence);
                    JSONArray list = jsonObject.getJSONArray("list");
                    // A non-empty list marks the name sensitive: a list with one entry sets
                    // isSensitive true, an empty list sets it false, and sentence is kept either
                    // way.
                    if(list.length()>0){
                        sensitiveInfo.setSensitive(true);
                    }else{
                        sensitiveInfo.setSensitive(false);
                    }

                    callBack.onSuccess(sensitiveInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed("");
                }
            }

            @Override
            public void onCancel() {
                callBack.onFailed("");
            }
        });
    }
}
