/*
 * Sends one POST of JSON parameters to the sensitive word service on a background thread and hands
 * the answer to a JSSensitiveHttpCallBack. doPost stores the callback and starts the task with the
 * URL, header map and parameter map. doInBackground makes up to three attempts and returns the
 * first body received with HTTP 200, or null. onPostExecute, on the main thread, passes a body to
 * onResponse and null to onCancel, while onCancelled also reports onCancel. An AsyncTask can be
 * executed only once, so each request needs a fresh newInstance.
 */
package com.midevio.sensitive.http;

import android.os.AsyncTask;
import android.util.Log;

import com.midevio.sensitive.callback.JSSensitiveHttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterAsyTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = "Network_Request";

    /**
     * The service's base URL; JSMasterHttp.init sets it from the settings. The request URL is
     * built from it at each doPost.
     */
    public static String BASE_URL = "https://api.wordfilter.example/";
    /**
     * Appended to BASE_URL with no separator, so BASE_URL needs its trailing slash.
     */
    private static final String SENSITIVE_PATH = "sensitiveword/v1/replace";
    /**
     * 15000 ms, applied to connecting and to each read of the answer.
     */
    private static final int TIME_OUT = 15 * 1000;
    /**
     * Cleared after its one report, so a later onPostExecute or onCancelled call finds it null and
     * does nothing.
     */
    private JSSensitiveHttpCallBack callBack;
    /**
     * Per-instance count of attempts made, starting at 0. With MAX_RETRY_TIME at 3, this allows
     * three attempts in total, not three retries.
     */
    private int retryCount;
    private static final int MAX_RETRY_TIME = 3;

    public static JSMasterAsyTask newInstance(){
        return new JSMasterAsyTask();
    }


    /**
     * Posts the parameters as a JSON body to the sensitive word endpoint.
     */
    public void doPost(Map<String, Object> headMap, Map<String, Object> paramMap,JSSensitiveHttpCallBack callBack) {
        this.callBack = callBack;
        // A null paramMap is replaced by an empty HashMap so doInBackground can iterate it. The
        // arguments reach doInBackground as url, headers, params in that order.
        this.execute(BASE_URL + SENSITIVE_PATH, headMap, paramMap ==null?new HashMap<String, Object>():paramMap);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(Object... params) {
        HttpURLConnection conn = null;
        String result = null;
        int urlCode = 0;
        // Stops at the first 200 body or after the third attempt. Trace: a 500, then an
        // IOException, then a 200 move retryCount to 1, then 2, and end the loop with the body. A
        // 200 whose body read throws leaves result null but urlCode 200, so the loop also ends and
        // null is returned.
        while(result == null && urlCode != HttpURLConnection.HTTP_OK && retryCount < MAX_RETRY_TIME){
            // Checked before each attempt, so a cancelled task makes no further requests.
            if (isCancelled()) {
                return null;
            }
            try {
                // On each attempt, installs a new process-wide default cookie handler that accepts
                // all cookies, replacing whatever was set before.
                CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieManager);
                // params[2] must be a HashMap here; any other Map type makes this cast throw,
                // which the catch-all counts as a failed attempt. The string is used only for
                // logging.
                String paramStr = prepareParam((HashMap<String, String>) params[2]);
                URL url = new URL((String) params[0]);

                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);

                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setInstanceFollowRedirects(true);

                Map<String, String> headMap = (Map<String, String>) params[1];
                // Logs whether an Authorization header is present, not its value.
                Log.e("sensitive", "Authorization: " + (headMap.get("Authorization") != null ? "<set>" : "null"));
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Content-Type", "application/json");

                conn.setRequestProperty("Accept-Charset", "utf-8");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("contentType", "utf-8");

                // Caller headers are applied after the fixed ones, so a same-named header from
                // headMap replaces the default.
                for (String key : headMap.keySet()) {
                    conn.setRequestProperty(key, headMap.get(key));
                }

                conn.connect();

                Log.e(TAG, "第" + retryCount + "次请求");
                Log.e(TAG, "请求URL：" + url);
                Log.e(TAG, "请求参数：" + paramStr);
                JSONObject jsonObject = new JSONObject();

                // The body is a JSON object of the same entries, such as
                // {"sentence":"abc","mask":"2"}, written as UTF-8 bytes.
                Map<String,String> paramMap = (Map<String,String>)params[2];
                for (String key : paramMap.keySet()) {
                    Object value = paramMap.get(key);
                    jsonObject.put(key,value);
                }
                DataOutputStream dos=new DataOutputStream(conn.getOutputStream());
                dos.write(jsonObject.toString().getBytes("UTF-8"));
                dos.flush();
                dos.close();
                urlCode = conn.getResponseCode();

                if (urlCode == HttpURLConnection.HTTP_OK) {
                    cookieManager.getCookieStore();
                    byte[] data = readStream(conn.getInputStream());
                    result = new String(data, "UTF-8");
                    Log.e(TAG, "请求成功，返回数据如下：" + result);
                } else {
                    Log.d("sensitive", "请求失败:" + urlCode);
                    Log.d("sensitive", "请求失败msg:" + conn.getResponseMessage());
                }


            } catch (ProtocolException pe) {
                // ProtocolException is an IOException, so it has to be caught first. Every caught
                // failure still advances retryCount.
                Log.d("sensitive", "JSMasterAsyTask-ProtocolException");
                result = null;
            }  catch (IOException e) {
                Log.d("sensitive", "JSMasterAsyTask-IOException:"+e.toString());
            } catch (Exception e) {
                Log.d("sensitive", "JSMasterAsyTask-Exception"+e.toString());
                result = null;
            }
            retryCount ++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A cancelled task skips this branch, because onCancelled does the reporting.
        if (callBack != null && !isCancelled()) {
            Log.d("sensitive", "Execute："+result);
            if(result != null) {
                callBack.onResponse(result);
            }else {
                callBack.onCancel();
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(callBack != null) {
            Log.d("sensitive", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * 根据参数生成拼接字符串
     *
     * @param params 一级参数
     * @return 拼接字符串
     */
    private static String prepareParam(Map<String, String> params) throws JSONException {
        // Joins entries as key=value with & between them, in the map's iteration order, for
        // example sentence=abc&mask=2. An empty map gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (params.isEmpty()) {
            return "";
        } else {
            for (String key : params.keySet()) {
                Object value =  params.get(key);
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    private static final int BUFFER_SIZE = 8192;

    /**
     * Reads 1024-byte chunks until end of stream, then closes the input stream before returning
     * the collected bytes.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }

        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }
}
