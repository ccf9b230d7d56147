/*
 * Hosts a web page in a full-screen WebView loaded from the launching Intent's "url" extra. Page
 * scripts reach this activity through the JavaScript bridge named and_youliang. Links to the SDK
 * server's host stay in the WebView, and every other link is passed to an outside app. Bridge
 * methods read user, game and channel values from the UserModel and ChannelAndGameUtil singletons
 * and from the Intent's "order" and "order_amount" extras. They can also change the auto-login
 * setting or close the activity. File uploads go out through a system chooser, and
 * onActivityResult answers the callback that onShowFileChooser stored.
 */
package com.velvizo.core_library.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvizo.core_library.bean.UserModel;
import com.velvizo.core_library.config.Constant;
import com.velvizo.core_library.utils.ChannelAndGameUtil;
import com.velvizo.core_library.utils.InflaterUtil;
import com.velvizo.core_library.utils.JLUtils;
import com.velvizo.core_library.utils.LogUtil;
import com.velvizo.core_library.utils.SharedPreferencesUtil;
import com.velvizo.core_library.utils.ToastUtils;
import com.velvizo.open.ApiFactory;

import java.net.URISyntaxException;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    /**
     * Upload callback waiting for an answer, set by onShowFileChooser and answered in
     * onActivityResult. The page's file input stays pending until it receives an array or null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    public static final String TAG = "WebViewActivity";
    /**
     * Request code that links the chooser started in onShowFileChooser to its result in
     * onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNav();
        //禁止截屏悬浮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(InflaterUtil.getLayout(this, "activity_web_view"));
        webView = (WebView) findViewById(InflaterUtil.getIdByName(this, "id", "webView"));
        webView.getSettings().setUseWideViewPort(true);
        //设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setSupportZoom(true);          // 支持屏幕缩放
        // Remote inspection of page contents is on only when the app is built debuggable, because
        // it tests FLAG_DEBUGGABLE on the application flags.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置支持弹窗
        // 与js交互

        /***
         * 安卓端调用js方法必须为public
         */
        webView.addJavascriptInterface(this, "and_youliang");

        webView.setWebViewClient(new WebViewClient() {
            //  拦截 url 跳转,在里边添加点击链接跳转或者操作
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("webView url", url);
                //  判断当前跳转的链接是否是想要跳转的链接：只有 SDK 服务器（sdk_url）的页面留在本页，
                //  其他网址与 intent: 链接一样交给外部应用（浏览器）打开，不让它们调用 and_youliang
                if (URLUtil.isNetworkUrl(url) && TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(ChannelAndGameUtil.getInstance().getSdkUrl()).getHost())) {
                    //  如果是，则 return false
                    //  return false意味着，接着在当前WebView中跳转该链接
                    //  return true意味着，禁止在当前WebView中跳转该链接，需要自定义跳转逻辑
                    return false;
                } else {
                    // Any URL that is not on the SDK host is parsed with URI_INTENT_SCHEME. An
                    // intent: link yields the intent it describes, and a plain https link yields
                    // an ACTION_VIEW intent for that address.
                    try {
                        // 按 intent: 协议解析链接得到 Intent
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // 只允许可由浏览器打开的外部应用
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector keeps an intent: link from naming a
                        // specific target, so only activities that accept BROWSABLE intents can
                        // receive it.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(WebViewActivity.this, "未安装指定应用");
                        LogUtil.e(TAG, "未安装指定应用");
                    }
                    // Returns true even after a parse error or when no app handles the link, so a
                    // non-SDK page never loads inside this WebView.
                    return true;
                }
            }
        });
        //文件选择
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                LogUtil.e(TAG, fileChooserParams.getAcceptTypes()[0]);
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams.getAcceptTypes().length > 1 || fileChooserParams.getAcceptTypes()[0].isEmpty()) {
                    intent.setType("*/*");
                } else {
                    intent.setType(fileChooserParams.getAcceptTypes()[0]);
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Chooser");
                // The chosen file comes back to onActivityResult under REQUEST_SELECT_FILE.
                // Returning true tells the WebView that mUploadCallbackAboveL will be answered
                // later.
                startActivityForResult(chooserIntent, REQUEST_SELECT_FILE);
                return true;
            }

        });
        // Whatever starts this activity must put the page address in the "url" extra. Nothing else
        // sets what is loaded.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        LogUtil.e(TAG, getIntent().getStringExtra("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //  对cookie进行设置
    public void InsertCookie(String Url, WebView webView) {
        String userid = String.valueOf(UserModel.getInstance().getUserId());
        String token = UserModel.getInstance().getToken();
        CookieManager cookieManager = CookieManager.getInstance();
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Url, "user_id=" + userid + ";path=/");
        cookieManager.setCookie(Url, "token=" + token + ";path=/");
        cookieManager.flush();
    }

    /**
     * Single entry point for page scripts that returns one value by key as a string. For example,
     * "token" returns the UserModel token, and an unknown key returns "".
     */
    @JavascriptInterface
    public String getData(String params_key) {
        switch (params_key) {
            case "user_id":
                return String.valueOf(UserModel.getInstance().getUserId());
            case "small_id":
                return String.valueOf(UserModel.getInstance().getSmallId());
            case "game_id":
                return ChannelAndGameUtil.getInstance().getGameId();
            case "promote_id":
                return ChannelAndGameUtil.getInstance().getPromoteId();
            case "token":
                return UserModel.getInstance().getToken();
            case "is_auto_login":
                // Defaults to true when the AUTH_LOGIN preference has never been written, so
                // auto-login counts as on until the page turns it off.
                return String.valueOf(SharedPreferencesUtil.getBoolean(this, Constant.AUTH_LOGIN, true));
            case "pay_order_number":
                // Returns "" when no order extra is present. getPayOrderNum returns
                // getStringExtra's null in that case.
                if (getIntent().hasExtra("order")) {
                    return getIntent().getStringExtra("order");
                } else {
                    return "";
                }
            default:
                return "";
        }

    }

    @JavascriptInterface
    public Boolean getAutoLoginFlag() {
        return SharedPreferencesUtil.getBoolean(this, Constant.AUTH_LOGIN, true);
    }

    @JavascriptInterface
    public String getPayOrderNum() {
        return getIntent().getStringExtra("order");
    }

    @JavascriptInterface
    public String getPromoteId() {
        return ChannelAndGameUtil.getInstance().getPromoteId();
    }

    @JavascriptInterface
    public String getUserid() {
        return String.valueOf(UserModel.getInstance().getUserId());
    }

    @JavascriptInterface
    public String getSmallId(){
        return String.valueOf(UserModel.getInstance().getSmallId());
    }

    @JavascriptInterface
    public String getToken() {
        return UserModel.getInstance().getToken();
    }

    @JavascriptInterface
    public String getGameId() {
        return ChannelAndGameUtil.getInstance().getGameId();
    }

    @JavascriptInterface
    public void GetPayResult(int resultCode, String CPOrderID) {
        ApiFactory.getApi().getPayCallback().onFinish(resultCode, CPOrderID);
        String price = getIntent().getStringExtra("order_amount");
        // The amount is truncated to an int, so "12.8" gives 12 and a missing extra gives 0. Only
        // resultCode 1 counts as success.
        JLUtils.eventPay(resultCode == 1, price == null ? 0 : (int) Double.parseDouble(price));
        finish();
    }

    // code 为 1 时设置自动登录开关，否则设置悬浮窗用户显示开关
    @JavascriptInterface
    public void Derail(int code, String data) {
        // Boolean.parseBoolean gives true only for "true", ignoring case, so any other text sets
        // the flag to false.
        if (code == 1) {
            SharedPreferencesUtil.putBoolean(this, Constant.AUTH_LOGIN, Boolean.parseBoolean(data));
        } else {
            // Writes a static field, so the value holds for the whole process but is not saved
            // like the auto-login preference.
            Constant.SHOW_FLOAT_USER = Boolean.parseBoolean(data);
        }
    }

    // 关闭webView
    @JavascriptInterface
    public void FinishWebview() {
        LogUtil.e("FinishWebview", "FinishWebview");
        finish();
    }


    // 跳出到外部浏览器
    @JavascriptInterface
    public void OpenWebviewToBrowser(String url) {
        LogUtil.e("OpenWebviewToBrowser", url);
        // The address is opened with ACTION_VIEW in whatever app handles its scheme. Having no
        // handler shows a toast, and any other exception is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(WebViewActivity.this, "未安装指定应用");
            LogUtil.e(TAG, "未安装指定应用");
        } catch (Exception e) {
            LogUtil.e("WebViewActivityOpenWebviewToBrowser", e.getMessage());
        }
    }

    /**
     * 清除Webview缓存与历史
     */
    @Override
    protected void onDestroy() {
        // Clearing cache and history when the activity closes means the next launch starts with no
        // cached pages, in line with LOAD_NO_CACHE.
        super.onDestroy();
        webView.clearCache(true);
        webView.clearHistory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // At most one URI is taken, from intent.getData(). A cancelled pick or empty result leaves
        // results null.
        Uri[] results = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            Uri URI = intent.getData();

            if (URI != null) {
                results = new Uri[]{URI};
            }
        }
        // For the chooser request, the callback receives the picked URI or an empty array, so the
        // page's file input is released even when nothing was chosen.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (mUploadCallbackAboveL == null) return;
            if (results != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            }
            return;
        }
        // For any other request code, a waiting upload callback receives null and is cleared.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }
}
