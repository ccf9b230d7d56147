/*
 * Parses the JSON reply of an xUtils request into public fields that subclasses read after they
 * call super.onSuccess. A reply carries an integer "code". Code 200 sets requestCode to 1 and
 * stores "data" as either a JSONObject or a JSONArray. Code 888 clears the saved token, sets
 * Constant.IS_LOGIN to false and calls LogoutSuccess. Any other code shows its "message" as a
 * toast. Transport failures never reach onSuccess; onError sends a failure to the handler instead.
 */
package com.velvizo.core_library.http.request;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.velvizo.core_library.bean.UserLoginModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.utils.HandlerUtil;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.utils.ToastUtils;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public class BaseRequest implements Callback.CommonCallback<String> {
    private static final String TAG = "BaseRequest";
    /**
     * 1 after a reply with code 200, otherwise 0; subclasses branch on it right after
     * super.onSuccess returns.
     */
    public int requestCode;
    public String requestMessage;
    public JSONObject requestJsonData;
    public JSONArray requestJsonArray;
    private final Context context;
    /** The handler that the subclass was built with; a network error reaches it as a failure. */
    protected Handler handler;

    public BaseRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.d(TAG, "请求返回信息：" + result);
        try {
            final JSONObject jsonObject = new JSONObject(result);
            final int code = jsonObject.getInt("code");
            // Reset before branching, so code 888 or any other non-200 code leaves requestCode at
            // 0; for example {"code":500,"message":"x"} gives 0 and requestMessage "x".
            requestCode = 0;
            requestMessage = jsonObject.optString("message");
            if (code == 888) {
                SharedPreferencesUtil.putString(context, "token", "");
                Constant.IS_LOGIN = false;
                UserLoginModel.getInstance().LogoutSuccess(context);
            } else if (code == 200) {
                requestCode = 1;
                // "data" is read as text and tokenized again, so both shapes parse. A reply of
                // {"code":200,"data":[1,2]} fills requestJsonArray and leaves requestJsonData as
                // it was.
                JSONTokener jsonTokener = new JSONTokener(jsonObject.getString("data"));
                Object resultData = jsonTokener.nextValue();
                if (resultData instanceof JSONObject) {
                    this.requestJsonData = (JSONObject) resultData;
                } else if (resultData instanceof JSONArray) {
                    this.requestJsonArray = (JSONArray) resultData;
                }
            } else {
                ToastUtils.showToast(context, jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            // A malformed body or a missing "code" ends here. No handler is notified from this
            // class; subclasses still act on requestCode once the call returns.
            Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
            LogUtil.e(TAG, "数据解析异常" + e.getMessage());
            LogUtil.e(TAG, result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Errors are logged and handed to the handler as a failure (what 0).
        if (ex instanceof HttpException) {
            LogUtil.e(TAG, "网络异常，请检查后重试");
            LogUtil.e(TAG, ex.toString());
        } else if (ex instanceof SocketTimeoutException) {
            LogUtil.e(TAG, "网络请求超时，请检查后重试");
        } else {
            LogUtil.e(TAG, ex.getMessage());
        }
        // One message is used for every error type, so the handler gets the same text for a
        // timeout as for an HTTP error.
        requestMessage = "网络异常，请检查后重试";
        HandlerUtil.noticeResult(handler, 0, requestMessage);
    }

    /**
     * A cancelled request notifies no handler, since neither this class nor any subclass shown
     * handles cancellation.
     */
    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

}
