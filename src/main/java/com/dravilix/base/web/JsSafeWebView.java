/*
 * WebView that keeps its own JsSafeWebChromeClient and JsSafeWebViewClient installed and stores
 * any client the app sets inside them. This way JsToJavaHelper sees alerts and JavaScript
 * interfaces before the app's code does.
 */
package com.dravilix.base.web;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilix.base.utils.Log;

public class JsSafeWebView extends WebView {

    private static final String TAG = "JsSafeWebView";

    private JsSafeWebChromeClient mWebChromeClient;
    private JsSafeWebViewClient mWebViewClient;
    private JsToJavaHelper mJsToJavaHelper;

    public JsSafeWebView(Context context) {
        super(context);
        init();
    }

    public JsSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public JsSafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Log.d(TAG, "JsSafeWebView create");
        mJsToJavaHelper = new JsToJavaHelper();
        mWebChromeClient = new JsSafeWebChromeClient(mJsToJavaHelper);
        mWebViewClient = new JsSafeWebViewClient(mJsToJavaHelper);
        // The wrappers are created now, so the overridden setters work right after construction,
        // but they are attached only when the posted Runnable runs on the constructing thread's
        // Looper.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                setClient();
            }
        });

    }

    private void setClient() {
        Log.d(TAG, "JsSafeWebView setClient");
        // The super calls bypass the overrides below, which would otherwise store each wrapper
        // inside itself instead of installing it.
        super.setWebChromeClient(mWebChromeClient);
        super.setWebViewClient(mWebViewClient);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        Log.d(TAG, "addJavascriptInterface");
        // The standard WebView bridge registers the object only when the helper returns false.
        if (!mJsToJavaHelper.addJavascriptInterface(this, object, name)) {
            super.addJavascriptInterface(object, name);
        }
    }


    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The app's client is wrapped, never installed directly, so the helper stays in the call
        // path.
        mWebChromeClient.setClient(client);
    }


    @Override
    public void setWebViewClient(WebViewClient client) {
        mWebViewClient.setClient(client);
    }
}
