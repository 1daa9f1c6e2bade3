package com.welvidex.pro;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    private WebView printView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expose the native print handler to the app JS: the page calls
        // window.WelvidexPrint.print(html, jobName) and we render + print it via PrintManager.
        getBridge().getWebView().addJavascriptInterface(new PrintBridge(), "WelvidexPrint");
        // Expose a per-device identifier (ANDROID_ID) to the app JS.
        getBridge().getWebView().addJavascriptInterface(new DeviceBridge(), "WelvidexDevice");
    }

    public class PrintBridge {
        @JavascriptInterface
        public void print(String html, String jobName) {
            // JavascriptInterface calls arrive off the main thread, while WebView must be created
            // and used on the UI thread, so all the work is posted there.
            runOnUiThread(new Runnable() {
                public void run() {
                    // A null or empty job name falls back to "Welvidex" for both the document and
                    // job name.
                    String docName = (jobName == null || jobName.isEmpty()) ? "Welvidex" : jobName;
                    // A throwaway off-screen WebView renders the HTML; once loaded
                    // we hand it to PrintManager (system print dialog).
                    printView = new WebView(MainActivity.this);
                    printView.getSettings().setJavaScriptEnabled(false);
                    printView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            // Without a print service, nothing is printed and JS gets no signal.
                            if (pm == null) return;
                            PrintDocumentAdapter adapter =
                                    view.createPrintDocumentAdapter(docName);
                            pm.print(docName, adapter, new PrintAttributes.Builder().build());
                        }
                    });
                    printView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            });
        }
    }

    public class DeviceBridge {
        @JavascriptInterface
        public String deviceId() {
            try {
                String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null ID and any exception both return "", so JS always receives a string.
                return id != null ? id : "";
            } catch (Exception ex) {
                return "";
            }
        }
    }
}
