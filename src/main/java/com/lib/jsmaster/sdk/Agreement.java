/*
 * Opens a full-screen WebView on the platform's agreement page and picks the page from the
 * intent's type extra.
 */
package com.lib.jsmaster.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.midevio.master.http.JSMasterHttp;

/**
 * Shows an agreement page of the platform server: extra "type" is yhxy (the user agreement) or
 * ysxy (the privacy policy).
 */
public class Agreement extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // JSMasterHttp.init must have run first, so that URL_AGREEMENT is set. The extra is
        // appended as it is, and a missing extra gives type=null.
        webView.loadUrl(JSMasterHttp.URL_AGREEMENT + "?type=" + getIntent().getStringExtra("type"));
    }
}
