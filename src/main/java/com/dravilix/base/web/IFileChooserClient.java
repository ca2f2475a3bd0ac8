/*
 * Lets a wrapped chrome client receive the three openFileChooser variants, which
 * JsSafeWebChromeClient forwards only to clients implementing this interface.
 */
package com.dravilix.base.web;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface IFileChooserClient {
    public void openFileChooser(ValueCallback<Uri> uploadMsg);

    public void openFileChooser(ValueCallback uploadMsg, String acceptType);

    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture);
}
