/*
 * Callback through which a detector hands over the charset name it settles on.
 */
package com.dravilix.base.utils.charset;

public interface nsICharsetDetectionObserver {
    public void Notify(String charset);
}
