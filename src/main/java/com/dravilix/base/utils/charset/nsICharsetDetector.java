/*
 * Detector contract: Init registers an observer, DoIt feeds bytes, and Done ends the input.
 */
package com.dravilix.base.utils.charset;

public interface nsICharsetDetector {
    public void Init(nsICharsetDetectionObserver aObserver);
    public boolean DoIt(byte[] aBuf, int aLen, boolean oDontFeedMe);
    public void Done();
}
