/*
 * Single shared converter between objects and JSON text that wraps one Gson instance and turns
 * every exception into a log line and an empty result.
 */
package com.dravilix.base.utils.json;

import com.dravilix.base.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Object and JSON text both ways, done with Gson. Failures give "" (to JSON) or null (from JSON).
 */
public class JacksonUtils {
    private static final String TAG = "JacksonUtils";
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final JacksonUtils sInstance = new JacksonUtils();
    private final Gson mGson = new Gson();

    private JacksonUtils() {
    }

    public static JacksonUtils shareJacksonUtils() {
        return sInstance;
    }

    public String parseObj2Json(Object obj) {
        try {
            return mGson.toJson(obj);
        } catch (Exception e) {
            Log.e(TAG, "parseObj2Json: " + e.toString());
            return "";
        }
    }

    public <T> T parseJson2Obj(String json, Class<T> cls) {
        try {
            return mGson.fromJson(json, cls);
        } catch (Exception e) {
            Log.e(TAG, "parseJson2Obj: " + e.toString());
            return null;
        }
    }

    public <T> ArrayList<T> parseJson2List(String json, Class<T> cls) {
        try {
            // The element class is erased at runtime, so the list type is built here: for cls Item
            // it is ArrayList<Item>, and each element is parsed as an Item rather than a map.
            return mGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (Exception e) {
            Log.e(TAG, "parseJson2List: " + e.toString());
            return null;
        }
    }
}
