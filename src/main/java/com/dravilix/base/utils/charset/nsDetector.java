/*
 * Adapts nsPSMDetector to the nsICharsetDetector interface, forwarding each charset it reports to
 * the one registered observer.
 */
package com.dravilix.base.utils.charset;

public class nsDetector extends nsPSMDetector implements nsICharsetDetector {
    nsICharsetDetectionObserver mObserver = null;

    public nsDetector() {
        super();
    }

    public nsDetector(int lang) {
        super(lang);
    }

    @Override
    public void Init(nsICharsetDetectionObserver aObserver) {
        mObserver = aObserver;
    }

    @Override
    public boolean DoIt(byte[] aBuf, int aLen, boolean oDontFeedMe) {
        // Returns false without feeding when the buffer is null or the caller asks not to be fed;
        // otherwise returns the inherited mDone flag.
        if (aBuf == null || oDontFeedMe) {
            return false;
        }

        HandleData(aBuf, aLen);

        return mDone;
    }

    @Override
    public void Done() {
        DataEnd();
    }

    @Override
    public void Report(String charset) {
        if (mObserver != null) mObserver.Notify(charset);
    }

    public boolean isAscii(byte[] aBuf, int aLen) {
        // Tests the high bit of each of the first aLen bytes: 0x41 passes, 0xC3 fails, and aLen 0
        // yields true.
        for (int i = 0; i < aLen; i++) {
            if ((aBuf[i] & 0x80) != 0)
                return false;
        }
        return true;
    }
}
