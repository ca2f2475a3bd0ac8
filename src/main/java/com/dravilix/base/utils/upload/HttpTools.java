/*
 * Helpers for HTTP requests: resolving a host name to IP text, checking whether the active network
 * suits a transfer mode, and building a request URL from a base and a parameter map.
 * buildRequestUrl chains buildQuery, which turns the map into an ampersand-joined query, and
 * buildURl, which picks the separator used to append that query. The class keeps no state.
 * UploadSectionFile calls buildQuery and buildURl for each piece, and calls the network check
 * while it sends.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravilix.base.utils.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

/**
 * @des : 网络提供类
 */
public class HttpTools {

    public static final String TAG = "HttpTools";
    /**
     * 请求超时
     */
    public static final int TIMEOUT = 6000;
    public static final String DEFAULT_CHARSET = "utf-8";

    /**
     * 只能在wifi状态下传送
     */
    public static final String JUST_WIFI = "just wifi";
    /**
     * 在任意网络下传送
     */
    public static final String ALL_NET = "all net";


    /**
     * 根据域名得到 ip 地址
     *
     * @param host 地址
     * @return 地址
     */
    public static String getAddressHost(String host) {
        // Returns the first resolved address as text, or an empty string when the name can't be
        // resolved.
        InetAddress address = null;
        try {
            address = InetAddress.getByName(host);
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断网络是否可用
     *
     * @param context context
     * @return 是否可用
     */
    public static boolean isConnectingToInternet(Context context) {
        // Returns true only when the active network is connected and of wifi type. A connected
        // mobile or other network gives false, and so does having no active network.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            netInfo.getTypeName();
            int type = netInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {//wifi
                return true;
            }
        }
        return false;
    }

    /**
     * Wifi always passes. Any other connected network passes only when netMode equals ALL_NET, so
     * a null netMode or JUST_WIFI means wifi only.
     */
    public static boolean isConnectingToInternet(Context context, String netMode) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            int type = netInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {//wifi
                return true;
            } else if (ALL_NET.equals(netMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拼接请求地址
     *
     * @param baseUrl       baseurl
     * @param params        params
     * @param doubleEncrypt doubleEncrypt
     * @return request url
     */
    public static String buildRequestUrl(String baseUrl, Map<String, String> params,
                                         boolean doubleEncrypt) {
        String paramUrl;
        String urlString;
        // doubleEncrypt URL-encodes the values. Any exception, including a malformed baseUrl,
        // makes the result null.
        try {
            paramUrl = buildQuery(params, DEFAULT_CHARSET, doubleEncrypt);
            // A null or blank query from buildQuery leaves baseUrl unchanged. Passing false means
            // a base without a query is joined with a plain "?".
            urlString = buildURl(baseUrl, paramUrl, false);
        } catch (Exception e) {
            urlString = null;
            e.printStackTrace();
        }
        return urlString;
    }

    /**
     * 拼接参数
     *
     * @param map     map 参数
     * @param charset charset
     * @return 返回拼接之后的
     * @throws IOException IOException
     */
    public static String buildQuery(Map<String, String> map, String charset, boolean doubleEncrypt) throws IOException {
        // A null or empty map gives null rather than an empty string. A map whose entries are all
        // skipped below gives "".
        if (map == null || map.isEmpty()) {
            return null;
        }

        // Despite its name, first turns true once a pair has been written, so "&" goes only
        // between kept pairs.
        boolean first = false;
        StringBuilder paramsStr = new StringBuilder();
        Set<Map.Entry<String, String>> entryKeyValues = map.entrySet();
        for (Map.Entry<String, String> entry : entryKeyValues) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Pairs with a null or empty key or value are dropped, e.g. {a=1, b=""} gives "a=1".
            // Keys are never encoded.
            if (key != null && key.length() != 0 && value != null && value.length() != 0) {
                if (first) {
                    paramsStr.append("&");
                } else {
                    first = true;
                }
                paramsStr.append(key);
                paramsStr.append("=");
                // URLEncoder turns, for example, "a b/c" into "a+b%2Fc".
                if (doubleEncrypt) {
                    paramsStr.append(URLEncoder.encode(value, charset));
                } else {
                    paramsStr.append(value);
                }
            }
        }
        Log.v(TAG, "  ------------------> params list : " + paramsStr.toString());
        return paramsStr.toString();
    }




    /**
     * 将参数拼接到地址后面
     *
     * @param url          地址
     * @param query        参数
     * @param versionMajor 地址不带查询时是否以 "/?" 连接
     * @return 拼接后的地址
     * @throws MalformedURLException MalformedURLException
     */
    public static String buildURl(String url, String query, boolean versionMajor) throws MalformedURLException {
        // Parsing first means a malformed url throws even when the query is empty.
        URL u = new URL(url);
        String rt = query;
        if (isEmpty(query)) {
            return url;
        }

        if (isEmpty(u.getQuery())) {
            if (url.endsWith("?")) {
                rt = url + query;
            } else if (versionMajor) {
                if (url.endsWith("/")) {
                    rt = url + "?" + query;
                } else {
                    rt = url + "/?" + query;
                }
            } else {
                rt = url + "?" + query;
            }
        } else {
            if (url.endsWith("&")) {
                rt = url + query;
            } else {
                rt = url + "&" + query;
            }

        }

        Log.v(TAG, "  ------------------> request url : " + rt);
        return rt;
    }

    /**
     * Null, zero length or only whitespace all count as empty.
     */
    public static boolean isEmpty(final String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        if (len == 0) {
            return true;
        }
        for (int i = 0; i < len; i++)
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        return true;
    }
}
