/*
 * Answers the game's extension calls; only function code 105 is handled, and it reports the
 * player's real-name status and age. Those values sit in fields set through `setAdultChannel` and
 * `setAgeChannel`. `getVerifiedInfo` packs them with the user id into JSON and hands it to the
 * callback when one is given. It then writes the same values into the `UserAdapter` user info and
 * passes that info to `Extend.callPlugin` with code 10086. The three call entry points differ only
 * in whether a callback reaches `getVerifiedInfo`.
 */
package com.quicksdk.apiadapter.youlianggame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 扩展接口
 * <p/>
 * 实名认证
 * </pre>
 */
public class ExtendAdapter implements IExtendAdapter {
    /**
     * Copied from `ActivityAdapter.TAG` when the singleton is built; a later reassignment there
     * does not change this field.
     */
    private final String TAG = ActivityAdapter.TAG;

    /**
     * Set by the adapter's login success; until then getVerifiedInfo reports not verified and age -1.
     */
    private boolean adultChannel = false;
    /**
     * -1 marks an unknown age until `setAgeChannel` is called.
     */
    private int ageChannel = -1;

    /**
     * 设置实名认证标志
     */
    public void setAdultChannel(boolean adultChannel) {
        // No checking is done here; the value is read on the next `getVerifiedInfo` call.
        this.adultChannel = adultChannel;
        Log.d(TAG, "adultChannel=======" + adultChannel);
    }

    /**
     * 设置年龄标志
     */
    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
        Log.d(TAG, "ageChannel=======" + ageChannel);
    }

    @Override
    public boolean isFunctionSupported(int funcCode) {
        Log.d(TAG, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcCode);

        // Only 105 (the player's real-name state) is supported.
        switch (funcCode) {
            case 105:
                return true;

            default:
                return false;
        }
    }

    @Override
    public String callFunction(final Activity activity, int funcCode) {

        Log.d(TAG, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcCode);

        switch (funcCode) {
            case 105:
                // With no callback, the result reaches the game only through the user info and the
                // plugin call. The return value is always "".
                getVerifiedInfo(activity, null);
                break;

            default:
                break;
        }
        return "";
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack baseCallBack, Object... objects) {
        Log.d(TAG, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcCode);

        switch (funcCode) {
            case 105:
                // The only entry point that gives `getVerifiedInfo` a callback to receive the
                // JSON.
                getVerifiedInfo(activity, baseCallBack);
                break;

            default:
                break;
        }
    }

    /**
     * 将实名认证信息回调给游戏，并同步到用户信息中。
     *
     * @param activity 游戏主activity
     */
    private void getVerifiedInfo(final Activity activity, final BaseCallBack baseCallBack) {

        // Local snapshot of the fields, so the JSON, the user info and the plugin call all use the
        // same values.
        boolean realName = adultChannel;
        int age = ageChannel;
        // Always true; nothing in this class ever sets it false.
        boolean resumeGame = true;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            jsonObject.put("age", age);
            jsonObject.put("realName", realName);
            jsonObject.put("resumeGame", resumeGame);
            jsonObject.put("other", "");
        } catch (JSONException e) {
        }

        // The string form is used only for the log line below.
        String jsonStr = jsonObject.toString();

        if (baseCallBack != null) {
            Log.d(TAG, jsonStr);
            // The callback receives the `JSONObject` itself. Before any setter runs it holds age
            // -1, realName false, resumeGame true and an empty "other".
            baseCallBack.onSuccess(jsonObject);
        }

        // Real-name status is stored as "1" or "0", and age as a decimal string, e.g. -1 becomes
        // "-1".
        UserAdapter.getInstance().getUserInfo(activity).setRealName(realName ? "1" : "0");
        UserAdapter.getInstance().getUserInfo(activity).setAge(age + "");
        // Runs whether or not a callback was given, so every 105 call pushes the current status to
        // the plugin.
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));

    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcCode, Object... objects) {
        Log.d(TAG, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcCode);

        switch (funcCode) {
            case 105:
                getVerifiedInfo(activity, null);
                break;

            default:
                break;
        }

    }


    /**
     * The holder is initialized once, so every caller shares these status fields.
     */
    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

}
