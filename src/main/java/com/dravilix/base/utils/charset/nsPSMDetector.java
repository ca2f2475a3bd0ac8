package com.dravilix.base.utils.charset;

/**
 * Hands the work on to jchardet's detector, whose done flag is package-private: this class keeps
 * its own mDone from the result of HandleData.
 */
public abstract class nsPSMDetector {
    protected boolean mDone;
    private final org.mozilla.intl.chardet.nsPSMDetector mDetector;

    public nsPSMDetector() {
        this(org.mozilla.intl.chardet.nsPSMDetector.ALL);
    }

    /**
     * lang is one of jchardet's language flags, e.g. 2 (CHINESE).
     */
    public nsPSMDetector(int lang) {
        mDetector = new org.mozilla.intl.chardet.nsPSMDetector(lang) {
            @Override
            public void Report(String charset) {
                nsPSMDetector.this.Report(charset);
            }
        };
    }

    public abstract void Report(String charset);

    public void Reset() {
        mDetector.Reset();
        mDone = false;
    }

    public boolean HandleData(byte[] aBuf, int len) {
        mDone = mDetector.HandleData(aBuf, len);
        return mDone;
    }

    public void DataEnd() {
        mDetector.DataEnd();
    }

    public String[] getProbableCharsets() {
        return mDetector.getProbableCharsets();
    }
}
