/*
 * Wraps another WebViewClient so that a JsToJavaHelper sees page start, page finish and
 * URL-loading events before any other handling, letting it inject its script bridge into each
 * page. Each callback is then passed to the client set through setClient, or to the superclass
 * behaviour when none is set. The helper is fixed at construction and may be null, in which case
 * the class only forwards. The wrapped client can be swapped at any time, since each callback
 * reads the field at the moment it fires.
 */
package com.dravilix.base.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilix.base.utils.Log;

public class JsSafeWebViewClient extends WebViewClient {

    private static final String TAG = "JsSafeWebViewClient";
    /**
     * Receives page start and finish so it can inject its JavaScript objects; null turns that step
     * off.
     */
    private JsToJavaHelper mHelper;
    /**
     * Optional delegate; when null each forwarding callback falls back to the WebViewClient
     * implementation in the superclass.
     */
    private WebViewClient mWebViewClient;

    public JsSafeWebViewClient(JsToJavaHelper helper) {
        mHelper = helper;
    }

    public void setClient(WebViewClient client) {
        mWebViewClient = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted url: " + url);
        // The helper runs first, so its objects are injected before the wrapped client reacts to
        // the new page.
        if (mHelper != null) {
            mHelper.onPageStarted(view, url, favicon);
        }

        if(mWebViewClient != null) {
            mWebViewClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(TAG, "onPageFinished url: " + url);
        // The helper injects again here, once the page has loaded, before the wrapped client is
        // told.
        if (mHelper != null) {
            mHelper.onPageFinished(view, url);
        }

        if(mWebViewClient != null) {
            mWebViewClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The helper's return value is discarded; only the wrapped client, or the default when
        // there is none, decides whether the URL load is overridden.
        if (mHelper != null) {
            mHelper.shouldOverrideUrlLoading(view, url);
        }

        if(mWebViewClient != null) {
            return mWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * From here on the callbacks carry no bridge logic and only forward to the delegate or the
     * superclass.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if(mWebViewClient != null) {
            mWebViewClient.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if(mWebViewClient != null) {
            mWebViewClient.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if(mWebViewClient != null) {
            mWebViewClient.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if(mWebViewClient != null) {
            mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if(mWebViewClient != null) {
            mWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        // Only the wrapped client is notified; with none set this callback does nothing.
        if(mWebViewClient != null) {
            mWebViewClient.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if(mWebViewClient != null) {
            mWebViewClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if(mWebViewClient != null) {
            mWebViewClient.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if(mWebViewClient != null) {
            mWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if(mWebViewClient != null) {
            mWebViewClient.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The wrapped client's response is returned as is, null included, so it alone decides
        // whether to replace the resource.
        if(mWebViewClient != null) {
            return mWebViewClient.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if(mWebViewClient != null) {
            return mWebViewClient.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }
}
