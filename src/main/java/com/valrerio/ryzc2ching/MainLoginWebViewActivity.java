package com.valrerio.ryzc2ching;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.valrerio.ryzc2ching.tools.HttpTool;
import com.valrerio.ryzc2ching.tools.NetworkRequestTask;
import com.valrerio.ryzc2ching.webv.PlatformAndroid;

/**
 * The login screen: one WebView. It asks HttpTool.webview for the login page's URL
 * (NetworkRequestTask), which then loads it here.
 */
public class MainLoginWebViewActivity extends Activity {
    public static MainLoginWebViewActivity activity;
    public WebView webView;
    private PlatformAndroid platformAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        webView = new WebView(this);
        setContentView(webView);
        platformAndroid = new PlatformAndroid(this);
        new NetworkRequestTask().execute(HttpTool.webview);
    }
}
