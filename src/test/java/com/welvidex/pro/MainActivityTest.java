/*
 * Robolectric tests that open MainActivity through the launcher intent and call the two JavaScript
 * interfaces it registers on the bridge WebView, looking each one up by name. The PrintWebView
 * shadow saves two things in static fields: the WebView that loaded html to print, and the job
 * name passed to createPrintDocumentAdapter. print() clears the saved name, calls the print
 * interface and returns the saved view. finish() then fires onPageFinished on that view's client,
 * which is what starts printing. These fields persist across tests, which is why printed is
 * cleared before each print.
 */
package com.welvidex.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.print.PrintDocumentAdapter;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PrintWebView.class)
public class MainActivityTest {
    /** Records the WebView that loads html to print, and the document name that printing asks for. */
    @Implements(WebView.class)
    public static class PrintWebView extends ShadowWebView {
        /**
         * The last WebView to load html through loadDataWithBaseURL; it is never reset, so it is
         * read only just after a print call.
         */
        static WebView loaded;
        /**
         * Stays null until createPrintDocumentAdapter runs, so a test can tell whether printing
         * waited for the page to finish.
         */
        static String printed;
        @RealObject WebView self;

        @Implementation
        protected void loadDataWithBaseURL(String base, String data, String mime, String enc, String history) {
            // Calling the ShadowWebView version keeps getLastLoadDataWithBaseURL recording the
            // data, mime type and encoding that the tests check.
            super.loadDataWithBaseURL(base, data, mime, enc, history);
            loaded = self;
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            printed = name;
            // Returning null means no real print job starts; the tests need only the name.
            return null;
        }
    }

    private static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welvidex.pro");
        // Fails if the launcher intent resolves to any activity other than MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Object page(MainActivity activity, String name) {
        return shadowOf(activity.getBridge().getWebView()).getJavascriptInterface(name);
    }

    private static WebView print(String html, String jobName) {
        PrintWebView.printed = null;
        ((MainActivity.PrintBridge) page(launch(), "WelvidexPrint")).print(html, jobName);
        return PrintWebView.loaded;
    }

    private static void finish(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
    }

    @Test
    public void launcherStartsMainActivityOnStartPageWithBothInterfaces() throws Exception {
        MainActivity activity = launch();
        assertEquals("file:///android_asset/public/index.html",
                shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
        // Throws if the start page is missing from the assets, which fails the test.
        activity.getAssets().open("public/index.html").close();
        assertNotNull(page(activity, "WelvidexPrint"));
        assertNotNull(page(activity, "WelvidexDevice"));
    }

    @Test
    public void printLoadsHtmlWithJavaScriptOffAndPrintsOnceFinished() {
        WebView view = print("<p>Invoice</p>", "Invoice 7");
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(view).getLastLoadDataWithBaseURL();
        assertEquals("<p>Invoice</p>", load.data);
        assertEquals("text/html", load.mimeType);
        assertEquals("UTF-8", load.encoding);
        assertFalse(view.getSettings().getJavaScriptEnabled());
        // No print job is created while the page is still loading.
        assertNull(PrintWebView.printed);
        finish(view);
        assertEquals("Invoice 7", PrintWebView.printed);
    }

    @Test
    public void printNamesJobWelvidexWhenNameIsNullOrEmpty() {
        // print clears printed on each pass, so both the null name and the empty name are checked
        // against the fallback separately.
        for (String jobName : new String[] {null, ""}) {
            finish(print("<p>x</p>", jobName));
            assertEquals("Welvidex", PrintWebView.printed);
        }
    }

    @Test
    public void deviceIdIsAndroidIdAndEmptyWhileUnset() {
        MainActivity activity = launch();
        MainActivity.DeviceBridge device = (MainActivity.DeviceBridge) page(activity, "WelvidexDevice");
        // While ANDROID_ID is unset, the interface returns an empty string, not null.
        assertEquals("", device.deviceId());
        // Changing the setting after launch shows that the id is read on each call, not stored at
        // startup.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", device.deviceId());
    }
}
