/*
 * Connects AesUtil to the encryptor base class, so the keyword stored at construction reaches its
 * encrypt and decrypt calls.
 */
package com.dravilix.base.utils.storage;

import com.dravilix.base.utils.AesUtil;

public class AesStorageEncryptor extends AbsStorageEncryptor {
    private static final String TAG = "AesStorageEncryptor";

    public AesStorageEncryptor(String keyword) {
        super(keyword);
    }

    @Override
    protected String encrypt(String json, String keyword) {
        // Results and failures come entirely from AesUtil, and nothing is checked here.
        return AesUtil.encrypt(json, keyword);
    }

    @Override
    protected String decrypt(String json, String keyword) {
        return AesUtil.decrypt(json, keyword);
    }
}
