/*
 * Runs one HTTP request on an AsyncTask background thread, retrying it a few times, and reports
 * the result to a JSMasterHttpCallBack. doPost and doGET store the callback and pass positional
 * arguments to execute(): URL, parameter map, and optionally headers and a method marker. How many
 * arguments arrive decides the request. Two or three means POST with a form body, where the third
 * is a header map. Four means GET with the parameters in the query string. doInBackground returns
 * the body of the first 200 response, or null. onPostExecute or onCancelled then fires the
 * callback once and clears it. Cookies received from the login verification URL are saved to
 * AppPreference under "login_verify".
 */
package com.midevio.master.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.utils.AppPreference;
import com.midevio.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSMasterAsyTask extends AsyncTask<Object, Void, String> {
    private JSMasterHttpCallBack callBack;
    /**
     * Attempts made so far in doInBackground. It starts at 0 and rises by one after every attempt,
     * whatever the outcome.
     */
    private int retryCount;
    private static final String TAG = "Network_Request";

    private static final String SERVLET_POST = "POST";

    private static final int BUFFER_SIZE = 1024 * 8;

    /**
     * Applied separately to connect and to read, in milliseconds.
     */
    private static final int TIME_OUT = 15000;

    /**
     * Caps doInBackground at 3 attempts in total, not 3 retries after a first try.
     */
    private static final int MAX_RETRY_TIME = 3;


    /**
     * AsyncTask calls this on the main thread in place of onPostExecute after cancel(). Clearing
     * callBack stops a second notification.
     */
    @Override
    protected void onCancelled() {
        LogUtil.e("Execute：8888888888");
        super.onCancelled();
        if (callBack != null) {
            Log.e("mengwan libMaster", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * An AsyncTask can be executed only once, so each request needs a new instance.
     */
    public static JSMasterAsyTask newInstance() {
        return new JSMasterAsyTask();
    }

    /**
     * Passes null headers, so execute() gets two arguments and the request is a POST without
     * custom headers.
     */
    public void doPost(String action, Map<String, Object> params, JSMasterHttpCallBack callBack) {
        doPost(action, params, null, callBack);
    }

    /**
     * 执行请求
     */
    public void doPost(String action, Map<String, Object> params, Map<String, String> mHeader, JSMasterHttpCallBack callBack) {
        // This must run on the main thread, because execute() requires it. A second doPost or
        // doGET on the same instance throws IllegalStateException.
        this.callBack = callBack;
        if (null == params) {
            params = new HashMap<>();
        }
        // The argument count carries the choice of method: two means POST, three means POST with
        // headers.
        if (null == mHeader) {
            execute(action, params);
        } else {
            execute(action, params, mHeader);
        }
    }

    /**
     * The null third argument is never read, because headers are only applied in the POST branch.
     */
    public void doGET(String action, Map<String, Object> params, JSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (null == params) {
            params = new HashMap<>();
        }
        // 多于 3 个参数时 doInBackground 走 GET 分支
        execute(action, params, null, "GET");
    }

    @Override
    protected String doInBackground(Object... params) {
        LogUtil.e("doInBackground1111111111");

        String result = null;
        int urlcode = 0;
        while (result == null && urlcode != HttpURLConnection.HTTP_OK && retryCount < MAX_RETRY_TIME) {


            // Checked before each attempt, so cancel() stops further retries but not an attempt
            // already in progress.
            if (isCancelled()) {
                LogUtil.e("doInBackground22222222");
                return null;
            }

            try {
                // A new CookieManager is installed as the process-wide default on each attempt.
                // Its store therefore holds what this attempt's response set, and that store is
                // later read for "login_verify".
                CookieManager manager = new CookieManager();
                manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(manager);

                // A GET carries its parameters in the URL's query.
                String query = params.length > 3 ? prepareParam((HashMap) params[1]) : "";
                // With {a=1,b=x} and URL u, a GET requests u?a=1&b=x, while a POST keeps u
                // unchanged. Values are not URL-encoded, which is why callers encode their JSON
                // fields in advance.
                URL url = new URL(query.isEmpty() ? (String) params[0] : params[0] + "?" + query);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                setCookie(urlConn);
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);
                LogUtil.e("doInBackground3333333333");

                if (params.length <= 3) {

                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod(SERVLET_POST);
                    urlConn.setInstanceFollowRedirects(true);

                    urlConn.setRequestProperty("Charset", "UTF-8");

                    // Headers must be set before connect(). Null or empty header values are sent
                    // as empty strings.
                    if (params.length == 3) {
                        Map<String, String> head = (HashMap<String, String>) params[2];
                        if (head.size() > 0) {
                            for (String key : head.keySet()) {
                                String value = head.get(key);
                                if (TextUtils.isEmpty(value)) {
                                    value = "";
                                }
                                urlConn.setRequestProperty(key, value);
                            }
                        }
                    }
                    LogUtil.e("doInBackground44444444444");
                    urlConn.connect();
                    LogUtil.e("doInBackground555555555");
                    // The POST body uses the same a=1&b=x form as a GET query, encoded as UTF-8.
                    String paramstr = prepareParam((HashMap) params[1]);

                    Log.e("mengwan libMaster", "第" + retryCount + "次请求");
                    Log.e("mengwan libMaster", "请求URL：" + url);

                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(paramstr.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                } else {
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod("GET");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();

                    String paramstr  = prepareParam((HashMap) params[1]);
                    Log.e("mengwan libMaster", "第" + retryCount + "次请求");
                    Log.e("mengwan libMaster", "请求URL：" + url);
                    Log.e("mengwan libMaster", "请求参数：" + paramstr);
                }
                // A response code other than 200 does not throw. It only logs and lets the loop
                // try again.
                urlcode = urlConn.getResponseCode();
                if (urlcode == HttpURLConnection.HTTP_OK) {
                    LogUtil.e("doInBackground6666666666");
                    // Cookies are stored before the body is read. A failure while reading is
                    // caught below, and the loop then repeats the whole request.
                    CookieStore cookieStore = manager.getCookieStore();
                    responseUpdateCookieHttpURL(cookieStore, (String) params[0]);
                    byte[] replayMessage = readStream(urlConn.getInputStream());
                    result = new String(replayMessage, "UTF-8");
                    Log.e("mengwan libMaster", "请求成功，返回数据如下：" + result);
                } else {
                    LogUtil.e("doInBackground777777777777");
                    LogUtil.e("请求失败:" + urlcode);
                }
            } catch (ProtocolException e) {
                Log.e("mengwan libMaster", "JSMasterAsyTask-ProtocolException");
                result = null;
            } catch (IOException e) {
                Log.e("mengwan libMaster", "JSMasterAsyTask-IOException:" + e.toString());
            } catch (Exception e) {
                Log.e("mengwan libMaster", "JSMasterAsyTask-Exception" + e.toString());
                result = null;
            }
            retryCount++;

        }
        return result;
    }

    private void setCookie(HttpURLConnection urlConn) {
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in HashMap iteration order, so
     * {a=1,b=x} may come out as either a=1&b=x or b=x&a=1. A null value becomes the text "null",
     * and an empty map gives "".
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        LogUtil.e("prepareParam11111111111");
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                // Only the first pair goes without the "&" prefix.
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Reads to end of stream in 1024-byte chunks and closes the input stream once reading
     * finishes.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.e("Execute：7777777777777" + result);
        if (callBack != null && !isCancelled()) {
            LogUtil.e("Execute：" + result);
            if (result != null) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel();
            }
            callBack = null;
        }
    }

    /**
     * Only acts when the request URL starts with JSMasterHttp.URL_LOGIN_VERIFY. It writes every
     * cookie as name=value; so cookies a=1 and b=2 become "a=1;b=2;". With no cookies it still
     * stores "", replacing any earlier value.
     */
    private void responseUpdateCookieHttpURL(CookieStore mCookieStore, String urlpath) {
        StringBuffer sb = null;
        List<HttpCookie> cookies = mCookieStore.getCookies();
        if (urlpath.startsWith(JSMasterHttp.URL_LOGIN_VERIFY)) {
            if (sb == null)
                sb = new StringBuffer();
            for (HttpCookie cookie : cookies) {
                String key = cookie.getName();
                String value = cookie.getValue();

                sb.append(key + "=" + value + ";");
            }
        }

        if (sb != null)
            AppPreference.instance().putString("login_verify", sb.toString());

    }


}
