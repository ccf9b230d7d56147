/*
 * Shows a document page full screen in a WebView, with a title and a close control. onCreate sets
 * the window flags and reads the url, title and markScreen extras from the launching Intent. It
 * then picks a portrait or landscape layout by name and calls initViews and initListeners, which
 * both depend on that layout being set. initViews finds the views, loads the url and configures
 * the WebView; after each page finishes loading, a script gives every element one background
 * color. The close control finishes the activity.
 */
package com.taldalia.sdk.extension.plugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.utils.LayoutUtils;
import com.taldalia.sdk.log.TaldaLiaLog;

public class PrivacyDetailActivity extends Activity {
    /**
     * Holds the activity itself; it is the Context passed when mapping layout names.
     */
    private Context mContext = this;
    private String protocolUrl;
    private TextView syBtnProtocol;
    private String mTitle;
    private TextView tvTitle;
    private WebView wvProtocolContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From Lollipop on, the status and navigation bars are transparent and hidden in sticky
        // immersive mode; on KitKat only a translucent status bar is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // requestWindowFeature must run before setContentView below or the framework throws; here
        // it also runs before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // On Pie and later the content may extend into the short-edge display cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(layoutParams);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Below Oreo only the fullscreen flag is added; the title feature is not requested
            // here.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // Stays 0 if the lookup throws; getIdentifier also returns 0 when no layout has the mapped
        // name, and setContentView(0) then throws into the catch below.
        int layoutID = 0;
        try {
            Intent intent = getIntent();
            // A missing extra defaults to true, which selects the portrait layout; false selects
            // landscape.
            boolean markScreen = intent.getBooleanExtra("markScreen", true);
            protocolUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            if(markScreen){
                // The base name goes through LayoutUtils.transLayoutName first and is then
                // resolved against this app's package.
                layoutID = getResources().getIdentifier(LayoutUtils.getInstance().transLayoutName(mContext,"taldalia_privacy_portrait_protocol"), "layout", getPackageName());
            } else {
                layoutID = getResources().getIdentifier(LayoutUtils.getInstance().transLayoutName(mContext,"taldalia_privacy_landscape_protocol"), "layout", getPackageName());
            }
            setContentView(layoutID);
            initViews();
            initListeners();
        }catch (Exception e) {
            TaldaLiaLog.e("PrivacyDetailActivity onCreate error: "+e.getMessage());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        try {
            View view = getWindow().getDecorView();
            // View ids are resolved through the SDK's stored Context and its package name, unlike
            // the layout in onCreate, which uses this activity's own resources.
            tvTitle = view.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("privacy_title", "id",TaldaLiaSDK.getInstance().getContext().getPackageName()));
            // A null or empty title leaves the layout's own text in place.
            if(!TextUtils.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            }
            wvProtocolContent = view.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("wv_protocol_content", "id",TaldaLiaSDK.getInstance().getContext().getPackageName()));
            syBtnProtocol = view.findViewById(TaldaLiaSDK.getInstance().getContext().getResources().getIdentifier("sy_btn_protocol", "id",TaldaLiaSDK.getInstance().getContext().getPackageName()));
            // The url is requested before the settings below are applied; a null or empty url
            // loads nothing.
            if(!TextUtils.isEmpty(protocolUrl)) {
                wvProtocolContent.loadUrl(protocolUrl);
            }
            WebSettings settings = wvProtocolContent.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            /// 禁止访问文件系统
            settings.setAllowFileAccess(false);
            settings.setDomStorageEnabled(true); //设置适应Html5 自定义的属性
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //将所有内容放入WebView组件等宽的一列中
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            settings.setBlockNetworkImage(false);   //不阻止加载网络图片
            wvProtocolContent.setHorizontalScrollBarEnabled(false);
            wvProtocolContent.setBackgroundColor(Color.TRANSPARENT);   //设置背景透明
            wvProtocolContent.getBackground().setAlpha(0);       //设置填充透明度 范围：0-255
            wvProtocolContent.getSettings().setTextZoom(100);   //设置字体大小
            wvProtocolContent.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码
            // Runs on every finished page load, so other pages opened inside the view get the same
            // styling.
            wvProtocolContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view,url);
                    // On the first run the script adds a style element with a fixed id; after that
                    // it only rewrites that element's text, so repeated page-finished events never
                    // stack duplicate styles. The rule forces one background color on every
                    // element with !important.
                    String jsStr = "javascript: (function () { "+
                            "if (!document.getElementById('eyeshield_color_css')) { "+
                            "var head = document.getElementsByTagName('HEAD').item(0); "+
                            "var style = document.createElement('style'); "+
                            "style.id = 'eyeshield_color_css'; "+
                            "style.type = 'text/css'; "+
                            "style.innerText = \"*{background-color:#f0f0f0 !important;}\"; "+
                            "head.appendChild(style); "+
                            "}else{ " +
                            "document.getElementById('eyeshield_color_css').innerText = \"*{background-color:#f0f0f0 !important;}\"; "+
                            "} })();";
                    // Loading a javascript: url evaluates the script inside the currently loaded
                    // page.
                    wvProtocolContent.loadUrl(jsStr);
                }
            });
            wvProtocolContent.setWebChromeClient(new WebChromeClient() {
            });
        } catch (Exception e) {
            TaldaLiaLog.e("initViews error："+e.getMessage());
        }
    }

    /**
     * Must run after initViews has set syBtnProtocol; if the id lookup found no view,
     * setOnClickListener throws and the catch in onCreate logs it.
     */
    private void initListeners() {
        syBtnProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes the activity; no result is set for the caller.
                finish();
            }
        });
    }
}
