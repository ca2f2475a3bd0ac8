/*
 * Guesses the character set of a byte buffer by running an nsDetector with itself registered as
 * the observer. The result arrives through Notify while input is fed or ended; if none arrives,
 * the first probable charset the detector lists is used, and null is returned when it lists none.
 */
package com.dravilix.base.utils.charset;

import com.dravilix.base.utils.Log;

public class CharsetDetector implements nsICharsetDetectionObserver {
    private static final String TAG = "CharsetDetector";
    private nsDetector mDetector;
    private String mResult;

    private CharsetDetector() {
        mDetector = new nsDetector(2);
        mDetector.Init(this);
    }

    private void reset() {
        mResult = null;
        mDetector.Reset();
    }

    /**
     * Resets first so a result from an earlier call on this instance is not returned again.
     */
    public String detector(byte[] buf, int len) {
        Log.d(TAG, "getCharstByDet begain");
        reset();
        mDetector.DoIt(buf, len, false);
        mDetector.Done();
        Log.d(TAG, "getCharstByDet mResult: " + mResult);
        if (mResult == null) {
            String[] items = mDetector.getProbableCharsets();
            if (items != null && items.length > 0) {
                for (String item : items)
                    Log.d(TAG, "result item: " + item);
                mResult = items[0];
            }
        }
        return mResult;
    }

    @Override
    public void Notify(String charset) {
        Log.d(TAG, "Notify result: " + charset);
        mResult = charset;
    }

    /**
     * Builds a fresh detector for each call, so no result carries over between calls.
     */
    public static String getCharset(byte[] buf, int len) {
        return new CharsetDetector().detector(buf, len);
    }
}
