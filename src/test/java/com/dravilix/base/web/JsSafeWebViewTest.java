/*
 * Tests the web view's JavaScript bridge. When a page finishes, the view loads a script through
 * loadUrl that defines callToJava and one stub object per registered interface, with a function
 * per method. An alert message in the CTJ format is then turned into a call on the Java object.
 */
package com.dravilix.base.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilix.base.LoopbackHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsSafeWebViewTest {

    public static class Bridge {
        /**
         * The test thread polls this field while the call may run on another thread, hence
         * volatile.
         */
        volatile String called;

        @JavascriptInterface
        public void show(String[] names, int count) {
            called = Arrays.toString(names) + count;
        }
    }

    /** The page gets a JS stub per bridge method; the stub's alert() reaches the Java method. */
    @Test
    public void alertCallsTheJavaMethod() throws Exception {
        final List<String> loaded = new ArrayList<String>();
        final List<String> finished = new ArrayList<String>();
        // loadUrl is overridden to record the injected scripts instead of running them, since the
        // test only inspects their text.
        JsSafeWebView webView = new JsSafeWebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        final Bridge bridge = new Bridge();
        webView.addJavascriptInterface(bridge, "bridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                finished.add(url);
            }
        });
        // Runs work posted to the main looper during setup before the clients are fetched and
        // called by hand.
        shadowOf(getMainLooper()).idle();

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///page.html");
        // The client set by the test still receives onPageFinished, so the view passes the event
        // on as well as injecting its stubs.
        assertEquals(Arrays.asList("file:///page.html"), finished);
        String stubs = loaded.toString();
        assertTrue(stubs, stubs.contains("function callToJava("));
        assertTrue(stubs, stubs.contains("bridge = { 'show':function(param0,param1)"));

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The message is CTJ, the interface name, the method name and the arguments, joined by ##,
        // with $$ before the last argument, so "a,b" becomes the String[] and "7" the int; true
        // means the alert was consumed.
        assertTrue(chrome.onJsAlert(webView, "file:///page.html", "CTJ##bridge##show##a,b$$7", null));
        // The Java method may run off this thread, so the result is polled.
        assertTrue(LoopbackHttp.waitFor(() -> "[a, b]7".equals(bridge.called)));
        // A message not in that format is not consumed and returns false.
        assertFalse(chrome.onJsAlert(webView, "file:///page.html", "plain alert", null));
    }
}
