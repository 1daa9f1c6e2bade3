// Stand-in for Capacitor's BridgeActivity: shows the app's start page in a WebView with JavaScript on.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {
    private Bridge bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        bridge = new Bridge(webView);
        // Capacitor serves the page from localhost; this stub loads a file URL.
        webView.loadUrl("file:///android_asset/public/index.html");
    }

    public Bridge getBridge() {
        return bridge;
    }
}
