/*
 * Binds a keyword at construction so callers can encrypt or decrypt strings without passing it.
 */
package com.dravilix.base.utils.storage;

public abstract class AbsStorageEncryptor {
    private static final String TAG = "AbsStorageEncryptor";
    private String mKeyword;

    public AbsStorageEncryptor(String keyword) {
        mKeyword = keyword;
    }

    public String encrypt(String json) {
        return encrypt(json, mKeyword);
    }

    public String decrypt(String json) {
        return decrypt(json, mKeyword);
    }

    /**
     * Subclasses implement these two-argument forms, and the public one-argument methods always
     * supply the stored keyword.
     */
    protected abstract String encrypt(String json, String keyword);

    protected abstract String decrypt(String json, String keyword);
}
