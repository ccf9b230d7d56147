/*
 * Runs the login verification request for a JSMasterLoginChannel and delivers the parsed user to a
 * JSMasterCallBack. doRequest builds the parameters and may move an "apk_referer" entry from the
 * header map into the referer parameter. It then checks the network and shows a progress dialog,
 * and dismissing that dialog cancels the request. Finally it posts through a new JSMasterAsyTask.
 * Responses are passed to JsonParseUtil.parseLoginResponse. When no network is available, the
 * request is cancelled or every attempt fails, the dialog is dismissed without calling the user
 * callback.
 */
package com.midevio.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterLoginChannel;
import com.midevio.master.utils.DialogUtil;
import com.midevio.master.utils.JsonParseUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;

public class JSMasterGotUserTask {
    private static final String TAG = "task";
    /**
     * Replaced on each doRequest, so doCancel only affects the latest request.
     */
    private JSMasterAsyTask task;
    private ProgressDialog progressDialog;
    private Context context;

    public static JSMasterGotUserTask newInstance(Context context) {
        return new JSMasterGotUserTask(context);
    }

    private JSMasterGotUserTask(Context context) {
        this.context = context;
    }

    public void doRequest(JSMasterLoginChannel channel, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        doRequest(channel, null, callBack);
    }

    /**
     * hmap may be null. When it is given, it is sent as request headers and may be changed by this
     * method.
     */
    public void doRequest(JSMasterLoginChannel channel, Map<String, String> hmap, final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        final Map<String, Object> parameter = channel.build();
        // The apk_referer value overrides the body's referer and is then removed, so it is not
        // also sent as a header. Because this removes the entry from the caller's map, a repeated
        // call will not apply the override again.
        if (parameter.containsKey("referer") && hmap != null && hmap.containsKey("apk_referer")) {
            parameter.put("referer", hmap.get("apk_referer"));
            hmap.remove("apk_referer");
        }
        task = JSMasterAsyTask.newInstance();
        // Without a network the method shows a toast and returns. The task is never executed and
        // callBack is never called.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }
        // Closing this dialog cancels the running task, whose onCancelled then reaches the
        // onCancel handler below.
        progressDialog = DialogUtil.showProgress(context, "正在获取用户信息。", new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });
        task.doPost(JSMasterHttp.getUrlLoginVerify(), parameter, hmap, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                DialogUtil.dismiss(progressDialog);
                Log.e("tag", "认证返回：" + response);
                // A JSONException while parsing is reported as onFailed with a fixed error code
                // and a network error message.
                try {
                    JsonParseUtil.parseLoginResponse(context, response, callBack);
                } catch (JSONException e1) {
                    LogUtil.i(e1.toString());
                    callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
                DialogUtil.dismiss(progressDialog);
            }
        });
    }

    /**
     * Returns false when no request has started. It also returns false when AsyncTask refuses to
     * cancel, for example because the task has already finished. cancel(true) also interrupts the
     * background thread.
     */
    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }
        return false;
    }
}
