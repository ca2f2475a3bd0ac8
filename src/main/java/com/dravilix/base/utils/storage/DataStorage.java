/*
 * Saves objects as JSON files and reads them back, optionally passing the text through an
 * AbsStorageEncryptor on the way out and in. A write serializes with Jackson, encrypts, then
 * saves, while a read loads the file, decrypts, then parses it into one object or a list. Reading
 * needs the same encryptor type and keyword that were used for writing.
 */
package com.dravilix.base.utils.storage;

import com.dravilix.base.utils.FileUtil;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.json.JacksonUtils;

import java.util.ArrayList;

public class DataStorage {
    private static final String TAG = "DataFileStorage";

    /**
     * These convenience overloads pass a null encryptor, so files are stored as plain JSON.
     */
    public static boolean saveData(String path, Object jsonObj) {
        return saveData(path, jsonObj, null);
    }

    public static <T> T getData(String path, Class<T> cls) {
        return getData(path, cls, null);
    }

    public static <T> ArrayList<T> getList(String path, Class<T> cls) {
        return getList(path, cls, null);
    }

    public static boolean saveData(String path, Object jsonObj, AbsStorageEncryptor encryptor) {
        Log.d(TAG, "saveData filePath: " + path + " encryptor: " + encryptor);
        // An empty or null path fails early, before any serialization.
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        String jsonString = JacksonUtils.shareJacksonUtils().parseObj2Json(jsonObj);
        Log.d(TAG, "saveData data length: " + (jsonString == null ? 0 : jsonString.length()));
        boolean result;
        // An empty or null serialization deletes the file instead of writing it, and the delete
        // result becomes the return value.
        if (!StringUtils.isEmpty(jsonString)) {
            if (encryptor != null) {
                jsonString = encryptor.encrypt(jsonString);
            }
            Log.d(TAG, "saveData encryptor data: " + jsonString);
            result = FileUtil.saveData(jsonString, path, false);
        } else {
            result = FileUtil.deleteFile(path);
        }
        Log.d(TAG, "saveData result: " + result);
        return result;
    }

    public static <T> T getData(String path, Class<T> cls, AbsStorageEncryptor encryptor) {
        String data = FileUtil.readFileAsString(path);
        String json = data;
        // Decryption runs on the raw file text before parsing, and unlike saveData, no empty-path
        // check happens here.
        if (encryptor != null) {
            json = encryptor.decrypt(data);
        }
        Log.d(TAG, "getData filePath: " + path + " cls: " + cls);
        return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, cls);
    }

    public static <T> ArrayList<T> getList(String path, Class<T> cls, AbsStorageEncryptor encryptor) {
        String data = FileUtil.readFileAsString(path);
        String json = data;
        if (encryptor != null) {
            json = encryptor.decrypt(data);
        }
        Log.d(TAG, "getList filePath: " + path + " cls: " + cls);
        return JacksonUtils.shareJacksonUtils().parseJson2List(json, cls);
    }
}
