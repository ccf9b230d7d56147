/*
 * Loads a JSON mock-data configuration from the app's assets on a background thread and uses it to
 * intercept extended-function calls with canned results. Entries are keyed by the numeric function
 * code; one can validate the incoming JSON parameters against per-key rules, return one fixed
 * result, or show a dialog listing several results for a tester to pick. All state is static: init
 * sets mockState, data and dataCollect, and the handlers read them. Until loading finishes with
 * mocking enabled, handleExtendedFunction returns false and the normal flow runs. Chosen results
 * go back through TaldaLiaSDK's onExtendedFunctionInterfaceResult.
 */
package com.taldalia.sdk.extension.plugin.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtFunctionMockDataHandler {

    private static final String TAG = "MockDataHandler";

    /**
     * 模拟数据配置文件
     */
    private static final String MOCK_DATA_JSON = "extended_function_mock_data.json";


    // 模拟数据开关
    private static final int MOCK_NOT_INIT = 0;
    private static final int MOCK_OFF = 1;
    private static final int MOCK_ON = 2;
    /**
     * Stays MOCK_NOT_INIT until the loading thread finishes. init starts a load only while it
     * holds this value, and handleExtendedFunction acts only when it is MOCK_ON.
     */
    private static int mockState = MOCK_NOT_INIT;

    /**
     * 模拟数据配置内容
     */
    private static JSONObject data;

    /**
     * 是否记录开关
     */
    private static boolean dataCollect = false;


    /**
     * 检查json字段
     */
    private static final String JSON_CHECK_REQUIRED = "required";    // 必传

    private static final String JSON_CHECK_NOT_EMPTY = "not_empty"; // 必传且不能为空


    /**
     * 配置文件加载
     */
    public static void init(Context context) {
        // The state changes only inside the thread below, so init returns before the outcome is
        // known.
        if (mockState == MOCK_NOT_INIT) {
            Log.d(TAG, "start....");
            // Asset I/O and JSON parsing run on a new thread so the caller is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AssetManager assets = context.getAssets();
                    try {
                        InputStream is = assets.open(MOCK_DATA_JSON);
                        // The buffer is sized from available() and filled by one read, then the
                        // whole buffer is decoded as UTF-8.
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        data = new JSONObject(new String(buffer, StandardCharsets.UTF_8));

                        // data_collect is read before the enable check, so it takes effect even
                        // when mocking is off. For example,
                        // {"config":{"enable":false,"data_collect":true}} gives MOCK_OFF with
                        // dataCollect true. A file with no config block turns mocking on.
                        JSONObject config = data.optJSONObject("config");
                        if (config != null) {
                            if (config.optBoolean("data_collect")) {
                                dataCollect = true;
                            }
                            if (!config.optBoolean("enable")) {
                                mockState = MOCK_OFF;
                                // This return also skips the final state log below.
                                return;
                            }
                        }
                        mockState = MOCK_ON;
                        TaldaLiaLog.d(TAG + " MOCK_ON");

                    } catch (IOException e) {
                        e.printStackTrace();
                        mockState = MOCK_OFF;
                    } catch (Exception e) {
                        e.printStackTrace();
                        mockState = MOCK_OFF;
                    }
                    Log.d(TAG, "mockState=" + mockState + ", dataCollect=" + dataCollect);
                }
            }).start();
        }

        Log.d(TAG, "end....");

    }

    /**
     * 处理配置模拟数据记录
     */
    public static void handleExtendedFunctionLog(int code, boolean success, String msg) {
        // Depends only on the data_collect flag, not on whether mocking is on.
        if (dataCollect) {
            Log.d(TAG ,"ExtendedFunctionLog:" +
                    "\ncode=" + code +
                    "\nsuccess=" + success +
                    "\ndata=" + msg);
        }
    }

    /**
     * 处理模拟数据 （前置执行方法，默认不覆盖）
     */
    public static boolean handleExtendedFunctionBefore(Context context, int code, String params) {
        // The before hook acts only on entries whose overwrite flag is true; the after hook acts
        // on any entry for the code.
        TaldaLiaLog.d("handleExtendedFunctionBefore");
        return handleExtendedFunction(context, code, params, true);
    }

    /**
     * 处理模拟数据 （后置执行方法，默认覆盖）
     */
    public static boolean handleExtendedFunctionAfter(Context context, int code, String params) {
        TaldaLiaLog.d("handleExtendedFunctionAfter");
        return handleExtendedFunction(context, code, params, false);
    }

    /**
     * 处理配置的模拟数据
     *
     * @return true 已覆盖返回数据， false 不再处理
     */
    public static boolean handleExtendedFunction(Context context, int code, String params, boolean isBefore) {
        // Order of handling: the overwrite gate, then parameter validation, then a fixed callback,
        // then callback_selections. True means the call was taken over; false lets the normal flow
        // continue.
        try {
            // 本地配置模拟数据开关关闭或未加载
            if (mockState != MOCK_ON || data == null) {
                return false;
            }

            // Entries are looked up by the code as a decimal string, e.g. code 1001 reads key
            // "1001". An unknown code falls through to false.
            JSONObject extFunData = data.optJSONObject(String.valueOf(code));
            if (extFunData != null) {

                boolean overwrite = extFunData.optBoolean("overwrite");
                if (isBefore && !overwrite) {
                    return false;
                }

                // json 校验
                boolean checkJsonResult = checkJsonParams(context, code, params, extFunData);
                // A failed check returns true without sending any result, so the call is stopped
                // and the only feedback is the log and toast from printLog.
                if (checkJsonResult) {
                    return true;
                }

                // 覆盖原来的返回方式
                JSONObject respondData = extFunData.optJSONObject("callback");
                // A callback object takes precedence over callback_selections when both are
                // present. Missing fields give success false and data "".
                if (respondData != null) {
                    boolean success = respondData.optBoolean("success");
                    String result = respondData.optString("data");

                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(code, success, result);
                    Toast.makeText(context, "已返回模拟数据", Toast.LENGTH_SHORT).show();
                    return true;
                }

                JSONArray callbackSelections = extFunData.optJSONArray("callback_selections");
                if (callbackSelections != null) {

                    // 弹出选择列表
                    handleRespondSelections(code, callbackSelections, new ResultListener() {
                        @Override
                        public void onSuccessResult(int status, String result) {
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(code, true, result);
                        }

                        @Override
                        public void onFailResult(int status, String msg) {
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(code, false, msg);
                        }
                    });
                    return true;
                }

            }

        } catch (Exception e) {
            // Any exception, including a malformed selections array, ends in false so the normal
            // flow runs.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 入参JSON校验
     *
     * @return true: 校验失败，不继续原来操作, false: 校验成功
     */
    private static boolean checkJsonParams(Context context, int code, String params, JSONObject extFunData) {
        // check_json maps each parameter name to a rule {type, require}. Every rule is evaluated
        // and every failure reported rather than stopping at the first. Example: rule
        // {"uid":{"type":"int","require":"required"}} with params {"uid":"7"} finds uid present,
        // but its value is a String, so "string" differs from "int" and the call is interrupted.
        try {
            JSONObject checkJson = extFunData.optJSONObject("check_json");
            if (checkJson != null) {

                JSONObject paramsInput = null;
                try {
                    // Params that do not parse leave paramsInput null and take the non-JSON branch
                    // below.
                    paramsInput = new JSONObject(params);
                } catch (JSONException e) {
                }
                boolean interrupt = false;
                if (paramsInput != null) {
                    Iterator<String> keys = checkJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!TextUtils.isEmpty(key)) {
                            JSONObject checkOpt = checkJson.optJSONObject(key);
                            // A rule that is not a JSON object is skipped; the other keys are
                            // still checked.
                            if (checkOpt == null) {
                                continue;
                            }

                            // A rule with no type yields "", so any present string, int or boolean
                            // value is reported as a type mismatch.
                            String type = checkOpt.optString("type");       // 参数类型
                            String require = checkOpt.optString("require"); // 参数必传检查

                            // 必传key
                            String msg;
                            // Any require value other than the two constants skips presence
                            // checks, but the type check below still applies.
                            if (require.equals(JSON_CHECK_REQUIRED)) {
                                if (!paramsInput.has(key)) {
                                    msg = "（" + code + "）拓展接口入参有误：缺失参数：" + key;
                                    printLog(context, msg);
                                    interrupt = true;
                                }

                                // 必传key并且不能为空
                            } else if (require.equals(JSON_CHECK_NOT_EMPTY)) {
                                if (!paramsInput.has(key)) {
                                    msg = "（" + code + "）拓展接口入参有误：缺失参数：" + key;
                                    printLog(context, msg);
                                    interrupt = true;

                                } else if (TextUtils.isEmpty(paramsInput.getString(key))) {
                                    msg = "（" + code + "）拓展接口入参有误：参数为空：" + key;
                                    printLog(context, msg);
                                    interrupt = true;
                                }
                            }

                            // The type check runs for every present key whatever its require
                            // setting; absent keys are never type-checked.
                            if (paramsInput.has(key)) {
                                Object value = paramsInput.get(key);   // 实际参数类型
                                // Only String, Integer and Boolean map to a type name. Other
                                // values, such as longs, doubles, nested objects or arrays, stay
                                // "" and match only an empty type.
                                String inputType = "";
                                if (value instanceof String) {
                                    inputType = "string";
                                } else if (value instanceof Integer) {
                                    inputType = "int";
                                } else if (value instanceof Boolean) {
                                    inputType = "boolean";
                                }

                                // 参数类型校验
                                if (!inputType.equals(type)) {
                                    msg = "（" + code + "）拓展接口入参有误：参数类型有误：" + key + "，输入为" + inputType + "，期望为" + type;
                                    printLog(context, msg);
                                    interrupt = true;
                                }
                            }
                        }
                    }

                } else {
                    String msg = "（" + code + "）拓展接口入参有误：非JSON格式";
                    printLog(context, msg);
                    interrupt = true;
                }

                return interrupt;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "模拟数据配置文件有误，请检查", Toast.LENGTH_SHORT).show();
            return true;
        }

        // With no check_json for this code, validation passes.
        return false;
    }

    private static void printLog(Context context, String msg) {
        TaldaLiaLog.d("***********************************");
        TaldaLiaLog.d(msg);
        TaldaLiaLog.d("***********************************");
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the most recently created selection dialog so the row click handler can dismiss it.
     */
    private static AlertDialog alertDialog;

    /**
     * Builds one Item per array element and shows them in a dialog using the SDK's context rather
     * than the caller's. getJSONObject throws for an element that is not an object, and the
     * exception propagates before any dialog is shown.
     */
    private static void handleRespondSelections(final int code, JSONArray jsonArray, ResultListener listener) throws JSONException {

        final Context context = TaldaLiaSDK.getInstance().getContext();

        final List<Item> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            boolean success = jsonObject.optBoolean("success");
            String result = jsonObject.optString("data");
            String desc = jsonObject.optString("desc");

            items.add(new Item(desc, success, result));
        }

        // The row layout passed here is also inflated by CustomAdapter.getView, which fills both
        // text lines itself.
        CustomAdapter adapter = new CustomAdapter(context, android.R.layout.simple_list_item_2, items);

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);

        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes items directly because the adapter was built from the same list
                // in the same order.
                Item selectedItem = items.get(position);
                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(code, selectedItem.getSuccess(), selectedItem.getData());
                Toast.makeText(context, "已返回模拟数据", Toast.LENGTH_SHORT).show();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        // 设置列表长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only previews the result; nothing is sent and the dialog stays
                // open.
                Item selectedItem = items.get(position);
                String preview = "返回数据预览: " +
                        "\nsuccess=" + selectedItem.getSuccess() +
                        "\ndata=" + selectedItem.getData();

                Toast.makeText(context, preview, Toast.LENGTH_SHORT).show();
                return true; // 返回 true 表示事件已经被消费
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择模拟交互(" + code + ")");
        builder.setView(listView);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The dialog takes 85% of the display width and 70% of its height, e.g. 1080x1920 gives
        // 918x1344; the casts truncate.
        int widthPercent = (int) (width * 0.85);
        int heightPercent = (int) (height * 0.7);
        alertDialog = builder.create();
        // The window size and gravity are set on the created dialog before show() is called.
        alertDialog.getWindow().setLayout(widthPercent, heightPercent);
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes into fresh params and applies them back
        // unchanged.
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        alertDialog.getWindow().setAttributes(lp);

        alertDialog.show();
    }

    /**
     * One selectable canned result: desc is the row title, while success and data are what a tap
     * sends.
     */
    static class Item {
        private final String desc;
        private final boolean success;
        private final String data;

        public Item(String desc, boolean success, String data) {
            this.desc = desc;
            this.success = success;
            this.data = data;
        }

        public String getDesc() {
            return desc;
        }

        public boolean getSuccess() {
            return success;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * Shows each Item as a two-line row: the description on one line and a success/data preview on
     * up to three lines. Recycled row views are reused when the list passes them in.
     */
    static class CustomAdapter extends ArrayAdapter<Item> {

        public CustomAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when there is no view to recycle; a reused view keeps its layout
                // and gets new text below.
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            Item item = getItem(position);
            if (item != null) {
                TextView descView = convertView.findViewById(android.R.id.text1);
                TextView previewView = convertView.findViewById(android.R.id.text2);

                descView.setText(item.getDesc());
                descView.setMaxLines(1);

                String preview = "success=" + item.getSuccess() +
                        ", data=" + item.getData();

                previewView.setText(preview);
                previewView.setMaxLines(3);
            }

            return convertView;
        }
    }

}
