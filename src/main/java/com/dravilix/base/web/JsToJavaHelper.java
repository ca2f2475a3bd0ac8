/*
 * Stands in for WebView's native Java-object bridge by routing JavaScript calls through alert().
 * Registering an object reflects its @JavascriptInterface methods into a JavaScript stub. Each
 * stub function encodes a call as a CTJ##name##method##args string and passes it to alert; two
 * shared helper functions are injected alongside the stubs, and all these scripts are loaded as
 * javascript: URLs on each page start and finish. onJsAlert recognises the prefix, confirms the
 * dialog and, on a thread-pool worker, splits the string. It then finds the object by its
 * registered name and the Method by class, name and argument count, converts each argument from
 * text to its parameter type and invokes it. Objects must be added before the page loads, and
 * isSdkSupported switches the whole path off when it returns true.
 */
package com.dravilix.base.web;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.ThreadPoolManagerQuick;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsToJavaHelper {

    private static final String TAG = "JsToJavaHelper";
    /** 所有要注入给javascript 的对象, 主要是用来在收到 javascript方法调用的时候通过其name找到其object*/
    private HashMap<String, Object> mObjectMap;
    /**
     * Separates the fields of a call message and of a method-map key.
     */
    private static final String JS_SPLIT = "##";
    /** java脚本 调用 方法的通信标识*/
    private static final String JS_CALL_TO_JAVA_SYN = "CTJ";
    private static final String JS_SYN = "javascript:";
    /**
     * Assigns the stub to a page global, e.g. ' app = { 'ping':function(param0){ var p =
     * formatParam(param0); callToJava('app', 'ping', p);}}'.
     */
    private static final String JS_OBJ = " %s = {%s}";
    private static final String JS_OBJ_FUNC = " '%s':function(%s){ var p = %s; callToJava('%s', '%s', p);}";
    /**
     * Appends ##params only when params is not null; the resulting alert text is what onJsAlert
     * parses.
     */
    private static final String JS_FUNC_CALL_TO_JAVA = "function callToJava(obj,meth,params){ if(obj != null && meth != null){ var res = '"+JS_CALL_TO_JAVA_SYN+"##' + obj + '##' + meth; if(params != null){ res = res + '##' + params;} alert(res); }}";
    /**
     * Arrays become comma-joined text and everything else String(param), so null arrives as 'null'
     * and undefined as 'undefined'.
     */
    private static final String JS_FUNC_FORMAT_PARAM = " function formatParam(param){ if(param instanceof Array){ return param.join(',')} else{ return String(param)}}";
    /**
     * Script per registered name, plus one entry under the javascript: key that holds callToJava
     * and formatParam.
     */
    private HashMap<String, String> mJsCodes;
    private static final String JS_PARAM_NAME = "param";
    /**
     * Regex for the literal $$ between arguments; the $ signs are escaped because split takes a
     * pattern.
     */
    private static final String JS_PARAM_SPLIT = "\\$\\$";
    /** key : class name + JS_SPLIT + methodName + JS_SPLIT + paramCount */
    private HashMap<String, Method> mMethodsMap;

    public JsToJavaHelper() {
        Log.d(TAG, "JsToJavaHelper create");
    }

    private String createObjStr(Object object, String objName) {
        if(object != null && objName != null) {
            StringBuilder builder = new StringBuilder();
            Method[] methods = (object.getClass()).getDeclaredMethods();

            boolean created = false;
            for(Method method : methods) {

                JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                if(annotation != null) {
                    String methodStr = createMethodStr(method, objName);
                    if(methodStr != null) {
                        builder.append(methodStr).append(",");
                        saveMethodToMap(object, method);
                        created = true;
                    }

                }
            }

            if(created != false) {
                // Drops the trailing comma left after the last method entry.
                String result = String.format(JS_OBJ, objName, builder.substring(0, (builder.length() - 1)));
                Log.d(TAG, "createJsCode result: " + result);
                return result;
            }
        }
        return null;
    }

    private void saveMethodToMap(Object object, Method method) {
        if(object == null || method == null) {
            return;
        }
        if(mMethodsMap == null) {
            mMethodsMap = new HashMap<String, Method>();
        }

        Type[] types = method.getGenericParameterTypes();
        int len = (types != null) ? types.length : 0;
        // A two-argument ping on class X gives X##ping##2; overloads with the same name and
        // parameter count share a key, so the last one recorded is the one invoked.
        String key = getMethodKey(object.getClass().getName(), method.getName(), len);

        if(key != null) {
            mMethodsMap.put(key, method);
        }
    }

    private String getMethodKey(String objName, String methodName, int paramCount) {
        if(objName == null || methodName == null ||  paramCount < 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(objName);
        builder.append(JS_SPLIT).append(methodName).append(JS_SPLIT).append(paramCount);
        return builder.toString();
    }

    private Method getMethodFromMap(Object object, String methodName, int paramCount) {
        String key = getMethodKey(object.getClass().getName(), methodName, paramCount);
        if(key != null) {
            // The map is non-null whenever an object is registered, because registration requires
            // at least one recorded method.
            return mMethodsMap.get(key);
        }
        return null;
    }

    private String createMethodStr(Method method, String objName) {
        Type[] types = method.getGenericParameterTypes();
        String paramStr = createParamsStr(types);
        String paramsUseStr = createParamsAddStr(types);
        String methodName = method.getName();

        return String.format(JS_OBJ_FUNC, method.getName(), paramStr, paramsUseStr, objName, methodName);
    }

    private String createParamsStr(Type[] types) {
        if(types == null || types.length == 0) {
            return "";
        }
        int len = types.length;
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < len; i++) {
            builder.append(JS_PARAM_NAME).append(i).append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    private String createParamsAddStr(Type[] types) {
        if(types == null || types.length == 0) {
            // With no parameters the stub sends an empty string, giving CTJ##obj##meth##, whose
            // trailing empty field the Java split drops.
            return "\"\"";
        }

        int len = types.length;
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < len; i++) {
            builder.append("formatParam(").append(JS_PARAM_NAME).append(i).append(")").append("+'$$'+");
        }
        // Cuts the six characters of the final +'$$'+.
        return builder.substring(0, builder.length() - 6);
    }

    /**
     * Registers only when a stub could be built; adding the same name again replaces both its
     * script and its object.
     */
    private void addObject(Object object, String objName) {
        if(object == null || objName == null) {
            return;
        }
        String jsStr = createObjStr(object, objName);
        if(jsStr == null) {
            return;
        }
        if(mJsCodes == null) {
            mJsCodes = new HashMap<String, String>();
            // Stored once; because stubs look up callToJava and formatParam only when invoked, the
            // unordered HashMap may load these helpers after the stubs.
            mJsCodes.put(JS_SYN, JS_SYN + JS_FUNC_CALL_TO_JAVA + JS_FUNC_FORMAT_PARAM);
        }

        if(mObjectMap == null) {
            mObjectMap = new HashMap<String, Object>();
        }

        String finalStr = JS_SYN +jsStr;
        mJsCodes.put(objName, finalStr);
        Log.d(TAG, "addObject finalStr: " + finalStr);

        mObjectMap.put(objName, object);
    }

    /**
     * The WebView argument is not used, as the stub reaches the page at the next page start or
     * finish; returns false without registering when isSdkSupported reports true.
     */
    public boolean addJavascriptInterface(WebView webView, Object object, String name) {
        if(isSdkSupported()) {
            return false;
        }
        addObject(object, name);
        return true;
    }

    public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
        Log.d(TAG, "onJsAlert: " + message + " thread id: " + Thread.currentThread().getId() + " thread name :" + Thread.currentThread().getName());
        if(isSdkSupported()) {
            return false;
        }

        if(message != null) {
            // Only alerts built by callToJava are consumed; confirming releases the page's pending
            // alert, and returning true reports the alert as handled.
            if(message.startsWith(JS_CALL_TO_JAVA_SYN+JS_SPLIT)) {
                if(result != null) {
                    result.confirm();
                }
                // The Java method runs on a pool thread, not the thread that delivered the alert,
                // and no return value goes back to JavaScript.
                ThreadPoolManagerQuick.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleJsCallBack(message);
                    }
                });
                return true;
            }
        }
        return false;
    }

    private void handleJsCallBack(String callBackStr) {
        if(callBackStr == null) {
            return;
        }
        // array[0] is the CTJ tag and any pieces after index 3, produced by ## inside argument
        // text, are ignored; split also drops trailing empty pieces, so an empty parameter field
        // leaves only three.
        String[] array = callBackStr.split(JS_SPLIT);

        if(array != null && array.length >= 3) {
            String name = array[1];
            String method = array[2];
            String param = null;
            if(array.length >= 4) {
                param = array[3];
            }
            notifyToObj(name, method, param);
        }
    }

    private void notifyToObj(String pluginName, String methodName, String params) {
        Log.d(TAG, "notifyToObj pluginName:"+pluginName + " methodName: " + methodName + " params: " + params);

        if(mObjectMap == null || pluginName == null || methodName == null) {
            return;
        }
        Object object = mObjectMap.get(pluginName);
        if(object == null) {
            return;
        }

        String[] array = null;
        if(params != null) {
            // The -1 limit keeps trailing empty arguments: '1$$' gives ['1', ''], so the count
            // matches the method's arity.
            array = params.split(JS_PARAM_SPLIT, -1);
        }
        int len = (array!=null) ? array.length : 0;
        Method method = getMethodFromMap(object, methodName, len);
        // ping('') sends CTJ##obj##ping##, which yields zero arguments, so a one-parameter method
        // is then tried with a single empty string.
        if(method == null && len == 0) {
            array = new String[]{""};
            method = getMethodFromMap(object, methodName, 1);
        }
        if(method != null) {
            try {
                // Exceptions from argument conversion or from the invoked method are logged and
                // not rethrown.
                method.invoke(object, getParamValues(method, array));
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    private Object[] getParamValues(Method method, String[] params) {
        if(method == null) {
            return null;
        }
        Object[] result = null;
        Type[] types = method.getGenericParameterTypes();
        // A method without parameters gets null, which Method.invoke accepts as no arguments.
        if(types != null && types.length > 0) {
            int len = types.length;
            result = new Object[len];
            for(int i = 0; i < len; i++) {
                result[i] = formatParam(types[i], params, i);
            }
        }
        return result;
    }

    private Object formatParam(Type objg, String[] params, int index) {
        String param = null;

        // Arguments missing from the message become null and then the type's default.
        if(params != null && index < params.length) {
            param = params[index];
        }
        Log.d(TAG, "formatParam objg type: " + objg.toString());
        // Array types print as 'class [' followed by a descriptor, e.g. int[] as 'class [I'.
        if(objg.toString().startsWith("class [")) {
            return formatParamArray(param, objg);
        } else {
            return formatParam(param, objg);
        }
    }

    private <T> Object formatParam(String value, T cls) {
        Log.d(TAG, "formatParam value: " + value + " cls: " + cls);
        Object result = value;
        // Only the five listed primitive types are parsed, and null or unparseable text gives 0 or
        // 0.0; any other type, String included, receives the raw text.
        if(int.class.equals(cls)) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                result = 0;
            }
        } else if(boolean.class.equals(cls)) {
            // parseBoolean does not throw, so anything but 'true' in any letter case gives false.
            try {
                result = Boolean.parseBoolean(value);
            } catch (Exception e) {
                result = false;
            }
        } else if(double.class.equals(cls)) {
            try {
                result = Double.parseDouble(value);
            } catch (Exception e) {
                result = 0.0;
            }
        } else if(float.class.equals(cls)) {
            try {
                result = Float.parseFloat(value);
            } catch (Exception e) {
                result = 0f;
            }
        } else if(long.class.equals(cls)) {
            try {
                result = Long.parseLong(value);
            } catch (Exception e) {
                result = 0L;
            }
        }

        return result;
    }

    private <T> Object formatParamArray(String param, T cls) {
        Log.d(TAG, "formatParamArray params: " + param + " cls getClass: " + cls.getClass() + " cls.toString(): " + cls.toString());
        String[] array = null;
        if(param != null) {
            // Elements come from the comma-joined JavaScript array, so '1,2,3' for int[] becomes
            // {1,2,3}; null text gives an empty array, empty text a one-element array.
            array = param.split(",");
        }
        int len = (array != null) ? array.length : 0;

        Log.d(TAG, "formatParamArray len: " + len);

        Class itemCls = getArrayItemClass(cls);
        Log.d(TAG, "formatParamArray itemCls: " + itemCls);

        // For a primitive item class this creates a primitive array, and Array.set unboxes each
        // parsed value into it.
        Object result = Array.newInstance(itemCls, len);
        for(int i = 0; i < len; i++) {

            Array.set(result, i, formatParam(array[i], itemCls));
        }
        Log.d(TAG, "formatParamArray result: " + result);
        return result;
    }

    /**
     * Array types outside the six listed fall back to Object, whose elements receive the raw
     * strings.
     */
    private <T> Class getArrayItemClass(T cls) {
        if(String[].class.equals(cls)) {
            return String.class;
        } else if(int[].class.equals(cls)) {
            return int.class;
        } else if(boolean[].class.equals(cls)) {
            return boolean.class;
        } else if(long[].class.equals(cls)) {
            return long.class;
        } else if(double[].class.equals(cls)) {
            return double.class;
        } else if(float[].class.equals(cls)) {
            return float.class;
        }
        return Object.class;
    }

    /**
     * Each script is loaded as a javascript: URL, so every call re-runs all stub definitions and
     * reassigns the same globals.
     */
    private void injectJsObject(WebView webView) {
        if(mJsCodes != null && mJsCodes.size() > 0) {
            Iterator<Map.Entry<String, String>> it = mJsCodes.entrySet().iterator();

            Map.Entry<String, String> entry = null;
            String jsCodes = null;
            while (it.hasNext()) {
                entry = it.next();
                jsCodes = entry.getValue();
                if(jsCodes != null) {
                    webView.loadUrl(jsCodes);
                }

            }
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Log.d(TAG, "onPageStarted: " + url);

        if(isSdkSupported()) {
            return;
        }

        injectJsObject(webView);
    }

    public void onPageFinished(WebView webView, String url) {
        Log.d(TAG, "onPageFinished: " + url);

        if(isSdkSupported()) {
            return;
        }

        injectJsObject(webView);
    }

    /**
     * Fixed at false here, so every public entry point takes the alert-based path.
     */
    public boolean isSdkSupported() {
        return false;
    }

    /**
     * Never claims a URL load; JsSafeWebViewClient discards this result in any case.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}
