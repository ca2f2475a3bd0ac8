package trading.yunex.com.yunex.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.BaseParams;
import org.xutils.http.RequestParams;
import org.xutils.x;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.api.EventEntity;

/**
 * Sends the API requests through xUtils and hands the reply text to the caller's callback.
 * <p>
 * With the preference "server" set (host:port, in the "Yunex" preferences), every request goes to
 * http://&lt;server&gt; with its own path and query instead of the host the code names.
 * <p>
 * A reply {"ok":false,"reason":401} to a request that carried a token means the token has expired:
 * Constant.Common.TOKEN_TIMEOUT is posted, on which MainActivity logs the user out, and the
 * caller still gets the reply.
 */
public class HttpUtils {

    public static final String TOKEN_TIMEOUT_REASON = "401";

    public static Callback.Cancelable sendGet(Context context, RequestParams params, Callback.CommonCallback<String> callback) {
        setServer(context, params);
        return x.http().get(params, new ReplyCallback(params, callback));
    }

    public static Callback.Cancelable sendGet(RequestParams params, Callback.CommonCallback<String> callback) {
        return sendGet(YunApplication.getAppContext(), params, callback);
    }

    public static Callback.Cancelable sendPost(Context context, RequestParams params, Callback.CommonCallback<String> callback) {
        setServer(context, params);
        return x.http().post(params, new ReplyCallback(params, callback));
    }

    public static Callback.Cancelable sendPost(RequestParams params, Callback.CommonCallback<String> callback) {
        return sendPost(YunApplication.getAppContext(), params, callback);
    }

    /**
     * Replaces scheme and host of the request by http://&lt;server&gt; when "server" is set.
     */
    private static void setServer(Context context, RequestParams params) {
        String server = new PreferencesUtil(context).getString("server", null);
        if (StringUtil.isEmpty(server)) {
            return;
        }
        String uri = params.getUri();
        int hostStart = uri.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = uri.indexOf('/', hostStart);
        String pathAndQuery = pathStart < 0 ? "" : uri.substring(pathStart);
        params.setUri("http://" + server + pathAndQuery);
    }

    private static boolean hasToken(RequestParams params) {
        for (BaseParams.Header header : params.getHeaders()) {
            if (("token".equalsIgnoreCase(header.key) || "-x-uc-token".equalsIgnoreCase(header.key))
                    && !StringUtil.isEmpty(header.getValueStrOrNull())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes every call on to the caller's callback, after checking a reply for an expired token.
     */
    private static class ReplyCallback implements Callback.CommonCallback<String> {
        private final RequestParams params;
        private final Callback.CommonCallback<String> callback;

        ReplyCallback(RequestParams params, Callback.CommonCallback<String> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            if (isTokenTimeout(result) && hasToken(params)) {
                EventBus.getDefault().post(new EventEntity(Constant.Common.TOKEN_TIMEOUT));
            }
            callback.onSuccess(result);
        }

        private boolean isTokenTimeout(String result) {
            try {
                JSONObject reply = JSON.parseObject(result);
                return reply != null && !reply.getBooleanValue("ok")
                        && TOKEN_TIMEOUT_REASON.equals(reply.getString("reason"));
            } catch (RuntimeException e) {
                // Not a JSON object: no reason to read.
                return false;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callback.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            callback.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            callback.onFinished();
        }
    }
}
