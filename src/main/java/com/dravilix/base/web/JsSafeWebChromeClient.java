/*
 * WebChromeClient wrapper installed by JsSafeWebView. JavaScript alerts go to JsToJavaHelper
 * first, and every other overridden callback goes to the client given to setClient. When no client
 * is set, the WebChromeClient default runs instead; onCloseWindow always runs both the client and
 * the default. The view can thus keep this wrapper installed while the app swaps only the client
 * it supplies.
 */
package com.dravilix.base.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dravilix.base.utils.Log;

public class JsSafeWebChromeClient extends WebChromeClient {

    private static final String TAG = "JsSafeWebChromeClient";
    /**
     * Gets the first chance at each alert; it is supplied by the owning view and shared with its
     * view client.
     */
    private JsToJavaHelper mHelper;
    /**
     * App-supplied client; null until setClient is called, and reread on every callback, so
     * replacing it takes effect at once.
     */
    private WebChromeClient mClient;

    /**
     * The helper must not be null, since onJsAlert calls it without a check.
     */
    public JsSafeWebChromeClient(JsToJavaHelper helper) {
        mHelper = helper;
    }

    /**
     * Passing null returns all callbacks to the default behaviour.
     */
    public void setClient(WebChromeClient client) {
        mClient = client;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Every alert is logged with its message before any handler sees it.
        Log.d(TAG, "onJsAlert: " + message);
        // A true from the helper consumes the alert, so neither the app client nor the default
        // sees it or its JsResult.
        if (mHelper.onJsAlert(view, url, message, result)) {
            return true;
        }
        return (mClient != null) ? mClient.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Value-returning callbacks pass the app client's result straight back to the WebView.
        return (mClient != null) ? mClient.getDefaultVideoPoster() : super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return (mClient != null) ? mClient.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Unlike the other callbacks, the default also runs here even after the app client has
        // handled the close.
        if (mClient != null) {
            mClient.onCloseWindow(window);
        }
        super.onCloseWindow(window);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // Void callbacks use if/else, so the default runs only when no app client is set.
        if (mClient != null) {
            mClient.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return (mClient != null) ? mClient.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (mClient != null) {
            mClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return (mClient != null) ? mClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (mClient != null) {
            mClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (mClient != null) {
            mClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The geolocation callback is handed over unchanged; this wrapper never grants or denies
        // permission itself.
        if (mClient != null) {
            mClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mClient != null) {
            mClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return (mClient != null) ? mClient.onJsBeforeUnload(view, url, message, result) : super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Confirm, prompt and before-unload dialogs bypass the helper and go straight to the app
        // client or the default.
        return (mClient != null) ? mClient.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return (mClient != null) ? mClient.onJsPrompt(view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        return (mClient != null) ? mClient.onJsTimeout() : super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mClient != null) {
            mClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        if (mClient != null) {
            mClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (mClient != null) {
            mClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mClient != null) {
            mClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (mClient != null) {
            mClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (mClient != null) {
            mClient.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mClient != null) {
            mClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The Uri-array chooser is forwarded like the other callbacks, whereas the single-Uri
        // variants below need the app client to implement IFileChooserClient.
        return (mClient != null) ? mClient.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Not an override of WebChromeClient. When the app client is null or does not implement
     * IFileChooserClient, the call is only logged and uploadMsg is never invoked.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.d(TAG, "openFileChooser 1");
        if (mClient != null && mClient instanceof IFileChooserClient) {
            ((IFileChooserClient) mClient).openFileChooser(uploadMsg);
        }
    }

    /**
     * The raw ValueCallback type matches the interface's two-argument variant, and forwarding
     * follows the same rule as the single-argument one.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        Log.d(TAG, "openFileChooser 2");
        if (mClient != null && mClient instanceof IFileChooserClient) {
            ((IFileChooserClient) mClient).openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * Same forwarding rule, with capture passed on untouched.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.d(TAG, "openFileChooser 3");
        if (mClient != null && mClient instanceof IFileChooserClient) {
            ((IFileChooserClient) mClient).openFileChooser(uploadMsg, acceptType, capture);
        }
    }

}
