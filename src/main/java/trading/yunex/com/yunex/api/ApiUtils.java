/*
 * Builds the HTTP requests the app sends to the exchange backend, with one static method per
 * endpoint and no state kept between calls. Each method reads YunApplication's isWai flag once and
 * uses it to pick the https or http form of the same URL. It fills an xUtils RequestParams with
 * the -xx-hwid and -xx-device headers, adds token headers where needed, and adds either form
 * fields or a JSON body made by fastjson. The same flag then decides which HttpUtils.sendGet or
 * sendPost overload gets the request: the one taking the Context when it is set, the one without
 * it otherwise. Response text goes to the CommonCallback<String> passed in, and methods typed
 * Callback.Cancelable return whatever handle HttpUtils gives back.
 */
package trading.yunex.com.yunex.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravilix.base.utils.StringUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.utils.HttpUtils;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.StringUtil;

public class ApiUtils {

    private static final String TAG = "ApiUtils";

    /**
     * 获取验证码
     */
    public static void GetImage(Context context, Callback.CommonCallback<String> onListek, String hwid) {
        // The flag is copied into a final local once, so the URL scheme and the HttpUtils overload
        // chosen further down always come from the same reading even if the application field
        // changes during the call; every other method in the class follows this same pattern.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        // isWai true gives the https address and false the http one; the path and the m=1 query
        // string are identical in both, so only the scheme differs.
        String url = waiapi ? "https://a.exchange.example/api/user/pub/captcha?m=1" : "http://a.exchange.example/api/user/pub/captcha?m=1";
        RequestParams params = new RequestParams(url);

        // hwid goes out as given; this method has no token header, since it runs before any login.
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        // Cookie use is switched on here, while sendMobileCode, login, LogOutUser and
        // getTransferList switch it off, and the first two of those build their own Cookie header
        // instead.
        params.setUseCookie(true);

        // With isWai set, the Context-taking overload is used; otherwise the overload without a
        // Context runs. GetImage keeps no handle, so the request cannot be cancelled from the
        // caller.
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }

    /**
     * 提交注册信息
     */
    public static void subRegister(Context context, Callback.CommonCallback<String> onListek, String pwd, String re_pwd,
                                   String td_pwd, String re_td_pwd, String vcode, String zone_num, String mobile, String cap_token, String hwid) {
        // Every argument here is optional at this level. A null value drops its key from the form
        // entirely instead of sending an empty field, so the server sees only the fields the
        // caller filled.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/register" : "http://a.exchange.example/api/user/register";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        // All four password arguments (pwd, re_pwd, td_pwd, re_td_pwd) pass through MD5Util.getMD5
        // before being added, so the form never carries them as typed. The code fields vcode and
        // cap_token, and zone_num and mobile, go as passed in.
        if (pwd != null)
            params.addBodyParameter("pwd", MD5Util.getMD5(pwd));

        if (re_pwd != null)
            params.addBodyParameter("re_pwd", MD5Util.getMD5(re_pwd));

        if (td_pwd != null)
            params.addBodyParameter("td_pwd", MD5Util.getMD5(td_pwd));

        if (re_td_pwd != null)
            params.addBodyParameter("re_td_pwd", MD5Util.getMD5(re_td_pwd));

        if (vcode != null)
            params.addBodyParameter("vcode", vcode);

        if (zone_num != null)
            params.addBodyParameter("zone_num", zone_num);

        if (mobile != null)
            params.addBodyParameter("mobile", mobile);

        if (cap_token != null)
            params.addBodyParameter("cap_token", cap_token);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 发送手机验证码
     */
    public static void sendMobileCode(Context context, Callback.CommonCallback<String> onListek, String cap_num, String mobile,
                                      String zone_num, String userTpye, String JSESSIONID, String value, String hwid) {
        // Targets the same path as sendMobileNoImgCode, but this variant carries cap_num from an
        // image captcha together with a hand-built cookie, where the other uses a token header
        // instead.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/pub/send/vcode" : "http://a.exchange.example/api/user/pub/send/vcode";
        RequestParams params = new RequestParams(url);
        // The hwid is sent under two names, Hwid and -xx-hwid, with the same value.
        params.setHeader("Hwid", hwid);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        // The Cookie header is joined as name=value from the two arguments; for example JSESSIONID
        // "SID" and value "abc" give the header value "SID=abc".
        params.addHeader("Cookie", JSESSIONID + "=" + value);
        // Cookie use is turned off right after the manual header, so only the header assembled
        // above carries cookie data for this request.
        params.setUseCookie(false);
        // usage is added without a null check, unlike cap_num, mobile and zone_num below, which
        // are each skipped when null.
        params.addBodyParameter("usage", userTpye);

        if (cap_num != null)
            params.addBodyParameter("cap_num", cap_num);
        if (mobile != null)
            params.addBodyParameter("mobile", mobile);
        if (zone_num != null)
            params.addBodyParameter("zone_num", zone_num);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 发送手机验证码
     */
    public static void sendMobileNoImgCode(Context context, Callback.CommonCallback<String> onListek, String cap_token, String mobile,
                                           String zone_num, String userTpye, String hwid) {
        // Hits the same send/vcode path as sendMobileCode but needs no image code: cap_token goes
        // into the token header instead of a body field, and no Cookie header or cookie setting is
        // applied.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/pub/send/vcode" : "http://a.exchange.example/api/user/pub/send/vcode";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", cap_token);

        // As in sendMobileCode, usage is added unconditionally while mobile and zone_num are only
        // sent when non-null.
        params.addBodyParameter("usage", userTpye);
        if (mobile != null)
            params.addBodyParameter("mobile", mobile);
        if (zone_num != null)
            params.addBodyParameter("zone_num", zone_num);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 发送登录信息
     */
    public static void login(Context context, Callback.CommonCallback<String> onListek, String cap_num, String mobile,
                             String zone_num, String pwd, String cap_token, String JSESSIONID,String value, String hwid) {
        // Uses the same hand-built Cookie header and cookie-off setting as sendMobileCode. The
        // m=mobile query is fixed in both URL forms.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/login?m=mobile" : "http://a.exchange.example/api/user/login?m=mobile";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addHeader("Cookie", JSESSIONID + "=" + value);
        params.setUseCookie(false);
        if (cap_num != null)
            params.addBodyParameter("cap_num", cap_num);

        if (mobile != null)
            params.addBodyParameter("mobile", mobile);

        if (zone_num != null)
            params.addBodyParameter("zone_num", zone_num);

        // pwd is added exactly as passed in, with no MD5Util step in this method, unlike
        // subRegister and the password-change methods that hash before adding.
        if (pwd != null)
            params.addBodyParameter("pwd", pwd);

        if (cap_token != null)
            params.addBodyParameter("cap_token", cap_token);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 校验登录token
     */
    public static void loginCheck(Context context, Callback.CommonCallback<String> onListek, String token, String hwid) {
        // The only request here that sends the token solely under -x-uc-token; the plain token
        // header used by most other methods is not set. It is a GET with no body fields.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/token/check" : "http://a.exchange.example/api/user/token/check";
        RequestParams params = new RequestParams(url);
        params.setHeader("-x-uc-token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取用户信息
     */
    public static Callback.Cancelable getUserInfo(Context context, Callback.CommonCallback<String> onListek, String token,
                                                  String get_pro, String coin, String hwid) {
        // TextUtils.isEmpty is true for both null and "", so for example getUserInfo(ctx, cb, "",
        // ...) returns null at once, sends nothing and never reaches the callback; callers holding
        // the returned Cancelable must allow for null.
        if (TextUtils.isEmpty(token)) return null;
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/query" : "http://a.exchange.example/api/user/query";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        // The token goes under the plain token header only, not -x-uc-token.
        params.setHeader("token", token);

        // get_pro and coin are optional; each is skipped when null.
        if (get_pro != null)
            params.addBodyParameter("get_pro", get_pro);

        if (coin != null)
            params.addBodyParameter("coin", coin);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取动态密钥
     */
    public static void getGoogleCode(Context context, Callback.CommonCallback<String> onListek, String token, String hwid) {
        // The same token string is sent twice, as token and as -x-uc-token. The POST carries no
        // body fields, only headers.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/scr/ggauth/gen" : "http://a.exchange.example/api/user/scr/ggauth/gen";
        RequestParams params = new RequestParams(url);
        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("-x-uc-token", token);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 绑定验证码
     */
    public static void bindGoogleCode(Context context, Callback.CommonCallback<String> onListek, String token,
                                      String gvcode, String vcode, String vcode_type, String hwid) {
        // Uses the double token headers like getGoogleCode, and adds gvcode, vcode and vcode_type
        // only when each is non-null.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/scr/ggauth/bind" : "http://a.exchange.example/api/user/scr/ggauth/bind";
        RequestParams params = new RequestParams(url);
        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("-x-uc-token", token);

        if (gvcode != null)
            params.addBodyParameter("gvcode", gvcode);

        if (vcode != null)
            params.addBodyParameter("vcode", vcode);

        if (vcode_type != null)
            params.addBodyParameter("vcode_type", vcode_type);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 更改用户密码
     */
    public static void changeAccountPsw(Context context, Callback.CommonCallback<String> onListek, String token, String old_pwd,
                                        String new_pwd, String vcode_type, String vcode, String hwid) {
//        vcode_type          true        string        验证类型（mobile，email）
//        vcode               true        string        验证码

        final boolean waiapi = YunApplication.getInstrance().isWai;
        // Carries the token under both -x-uc-token and token, so the account is identified by
        // headers alone.
        String url = waiapi ? "https://a.exchange.example/api/user/scr/pwd/change" : "http://a.exchange.example/api/user/scr/pwd/change";
        RequestParams params = new RequestParams(url);

        params.setHeader("-x-uc-token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        if (vcode != null)
            params.addBodyParameter("vcode", vcode);

        if (vcode_type != null)
            params.addBodyParameter("vcode_type", vcode_type);

        // Both new_pwd and old_pwd are hashed with MD5Util.getMD5 before being added; a null for
        // either leaves that key out of the form.
        if (new_pwd != null)
            params.addBodyParameter("new_pwd", MD5Util.getMD5(new_pwd));

        if (old_pwd != null)
            params.addBodyParameter("old_pwd", MD5Util.getMD5(old_pwd));

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);

    }

    /**
     * 重置用户密码
     */
    public static void resetAccountPsw(Context context, Callback.CommonCallback<String> onListek, String zone_num, String mobile,
                                       String new_pwd, String vcode_type, String vcode, String hwid) {
//        vcode_type          true        string        验证类型（mobile，email）
//        vcode               true        string        验证码

        final boolean waiapi = YunApplication.getInstrance().isWai;
        // Sends no token header at all: the account is named by zone_num and mobile in the body,
        // with vcode and vcode_type alongside. Only new_pwd is hashed, since there is no old
        // password in a reset.
        String url = waiapi ? "https://a.exchange.example/api/user/scr/pwd/reset" : "http://a.exchange.example/api/user/scr/pwd/reset";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (vcode != null)
            params.addBodyParameter("vcode", vcode);

        if (vcode_type != null)
            params.addBodyParameter("vcode_type", vcode_type);

        if (new_pwd != null)
            params.addBodyParameter("new_pwd", MD5Util.getMD5(new_pwd));

        if (mobile != null)
            params.addBodyParameter("mobile", mobile);

        if (zone_num != null)
            params.addBodyParameter("zone_num", zone_num);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);

    }

    /**
     * 更新交易密码
     */
    public static void changeExchangePsw(Context context, Callback.CommonCallback<String> onListek, String token, String old_pwd,
                                         String new_pwd, String vcode_type, String vcode, String gcode, String hwid) {
//        vcode_type          true        string        验证类型（mobile，email）
//        vcode               true        string        验证码

        final boolean waiapi = YunApplication.getInstrance().isWai;
        // Same shape as changeAccountPsw on the trdpwd path, with one extra optional gcode field
        // added as passed.
        String url = waiapi ? "https://a.exchange.example/api/user/scr/trdpwd/change" : "http://a.exchange.example/api/user/scr/trdpwd/change";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("-x-uc-token", token);
        params.setHeader("token", token);

        if (vcode != null)
            params.addBodyParameter("vcode", vcode);

        if (vcode_type != null)
            params.addBodyParameter("vcode_type", vcode_type);

        // new_pwd and old_pwd are both hashed with MD5Util.getMD5; a null for either skips that
        // field.
        if (new_pwd != null)
            params.addBodyParameter("new_pwd", MD5Util.getMD5(new_pwd));

        if (old_pwd != null)
            params.addBodyParameter("old_pwd", MD5Util.getMD5(old_pwd));

        if (gcode != null)
            params.addBodyParameter("gcode", gcode);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);

    }

    /**
     * 重置交易密码
     */
    public static void resetExchangePsw(Context context, Callback.CommonCallback<String> onListek, String token, String gcode,
                                        String new_pwd, String vcode_type, String vcode, String hwid) {
//        vcode_type          true        string        验证类型（mobile，email）
//        vcode               true        string        验证码

        final boolean waiapi = YunApplication.getInstrance().isWai;
        // Unlike changeExchangePsw there is no old_pwd; the request relies on the token headers,
        // the vcode pair and the optional gcode.
        String url = waiapi ? "https://a.exchange.example/api/user/scr/trdpwd/reset" : "http://a.exchange.example/api/user/scr/trdpwd/reset";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("-x-uc-token", token);
        params.setHeader("token", token);

        if (vcode != null)
            params.addBodyParameter("vcode", vcode);

        if (vcode_type != null)
            params.addBodyParameter("vcode_type", vcode_type);

        // new_pwd is hashed before sending, while gcode goes as plain text when present.
        if (new_pwd != null)
            params.addBodyParameter("new_pwd", MD5Util.getMD5(new_pwd));

        if (gcode != null)
            params.addBodyParameter("gcode", gcode);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 发送身份信息
     */
    public static void sendIdentity(Context context, Callback.CommonCallback<String> onListek, String token, String name,
                                    String id_type, String id_num, String img_front, String img_back, String img_hand, String country, String hwid) {
        // Unlike the form-based methods, the identity data is sent as one JSON text body built
        // from an IdentityJsonData object.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/identify" : "http://a.exchange.example/api/user/identify";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("-x-uc-token", token);
        params.setHeader("token", token);
        // The country argument lands in the id_country field; name, id_type, id_num, img_front and
        // img_hand are assigned whatever they hold, null included.
        IdentityJsonData data = new IdentityJsonData();
        data.id_type = id_type;
        data.name = name;
        data.id_num = id_num;
        // img_back is only assigned when non-null; otherwise the field keeps the value
        // IdentityJsonData gives it.
        if (img_back != null)
            data.img_back = img_back;
        data.img_front = img_front;
        data.img_hand = img_hand;
        data.id_country = country;
        // fastjson serializes the object's fields into a JSON string, and that string becomes the
        // whole request body in the following lines.
        String JsonContent = JSON.toJSONString(data);
        LogUtils.d("apiLog", "要提交的json" + JsonContent);
        params.setBodyContent(JsonContent);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 检查身份认证状态
     *
     * @param context
     * @param onListek
     * @param token
     */
    public static Callback.Cancelable checkIdentity(Context context, Callback.CommonCallback<String> onListek, String token, String hwid) {
        // A GET that carries the token under both header names and no other parameters, and it
        // returns the handle so the caller can cancel it.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/identify/check" : "http://a.exchange.example/api/user/identify/check";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("-x-uc-token", token);
        params.setHeader("token", token);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取K线数据
     *
     * @param onListek
     * @param type     K线类型
     * @param count    返回K线数量
     * @param start    开始时间
     * @param symbol   名称
     */
    public static Callback.Cancelable getKline(Context context, Callback.CommonCallback<String> onListek, String symbol, String type, String count, String start, String hwid) {
        // All four fields are Strings and each is skipped when null, so numbers must already be
        // text; for example count "100" is sent as the value 100 under the key count.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/market/trade/kline" : "http://a.exchange.example/api/market/trade/kline";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (symbol != null)
            params.addBodyParameter("symbol", symbol);
        if (type != null)
            params.addBodyParameter("type", type);
        if (count != null)
            params.addBodyParameter("count", count);
        if (start != null)
            params.addBodyParameter("start", start);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取指定交易对的当前价格
     *
     * @param context
     * @param onListek
     * @param symbol
     */

    public static Callback.Cancelable getCurrentPrice(Context context, Callback.CommonCallback<String> onListek, String symbol, String hwid) {
        // Sends only the symbol, when non-null, with the two device headers and no token.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/market/trade/info" : "http://a.exchange.example/api/market/trade/info";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (symbol != null)
            params.addBodyParameter("symbol", symbol);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 币交易委单信息
     *
     * @param context
     * @param onListek
     * @param symbol
     * @param level
     */
    public static Callback.Cancelable getExcahngeList(Context context, Callback.CommonCallback<String> onListek, String symbol, String level, String hwid) {
        // Same path and the same symbol and level fields as getOrderList; the only difference is
        // that this version returns the handle, so the caller can cancel it.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/market/depth" : "http://a.exchange.example/api/market/depth";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        if (symbol != null)
            params.addBodyParameter("symbol", symbol);
        if (level != null)
            params.addBodyParameter("level", level);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取挂单信息
     *
     * @param context
     * @param onListek
     * @param symbol
     * @param level
     * @param hwid
     */

    public static void getOrderList(Context context, Callback.CommonCallback<String> onListek, String symbol, String level, String hwid) {
        // Identical request to getExcahngeList, but the handle from HttpUtils is dropped, so this
        // call cannot be cancelled by the caller.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/market/depth" : "http://a.exchange.example/api/market/depth";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (symbol != null)
            params.addBodyParameter("symbol", symbol);
        if (level != null)
            params.addBodyParameter("level", level);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取已完成的订单
     *
     * @param context
     * @param onListek
     * @param pair_id
     * @param direction
     * @param start
     * @param count
     * @param status
     */

    public static Callback.Cancelable getOrderOKList(Context context, Callback.CommonCallback<String> onListek, int pair_id, int direction,
                                                     int start, int count, int status, String hwid) {
        // Builds an OrderHisRequest with constructor argument 1 (as getOrderHisList does) and
        // copies the five int arguments into it. The result is POSTed as JSON with no token
        // header.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/order/trade/recent" : "http://a.exchange.example/api/order/trade/recent";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        // The direction value here comes from the caller, while getOrderHisList and
        // getOrderHisDoneList fix it at 2.
        OrderHisRequest data = new OrderHisRequest(1);
        data.pair_id = pair_id;
        data.direction = direction;
        data.start = start;
        data.count = count;
        data.status = status;
        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }

    /**
     * 获取币种支持列表树 获取USDT交易对
     *
     * @param onListek
     */
    public static Callback.Cancelable getCoinListUSDT(Context context, Callback.CommonCallback<String> onListek, String hwid) {
        // more=1 is always sent, here through addParameter rather than addBodyParameter as most
        // other methods use.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/coins/tree" : "http://a.exchange.example/api/base/coins/tree";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        params.addParameter("more", 1);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取币种支持列表
     *
     * @param onListek
     */
    public static Callback.Cancelable getCoinList(Context context, Callback.CommonCallback<String> onListek, boolean isBi, String base, String hwid) {
        // more=1 is added only when isBi is true, and base only when non-null, so isBi false and
        // base null send no parameters at all.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/coins/list" : "http://a.exchange.example/api/base/coins/list";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (isBi)
            params.addParameter("more", 1);
        if (base != null)
            params.addParameter("base", base);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取币种支持列表
     *
     * @param onListek
     */
    public static Callback.Cancelable getCoinListEx(Context context, Callback.CommonCallback<String> onListek, String symbol, boolean isBi, String hwid) {
        // The symbol argument is sent under the key basecoin, not symbol; more=1 follows the same
        // isBi rule as getCoinList.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/coins/tradepair" : "http://a.exchange.example/api/base/coins/tradepair";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (isBi)
            params.addParameter("more", 1);
        if (symbol != null)
            params.addParameter("basecoin", symbol);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取币种支持列表(个人简单)
     *
     * @param onListek
     */
    public static Callback.Cancelable getPersonCoinList(Context context, Callback.CommonCallback<String> onListek, String hwid) {
        // Always sends more=1, like getCoinListUSDT, on the ucenter path.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/coins/ucenter" : "http://a.exchange.example/api/base/coins/ucenter";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        params.addParameter("more", 1);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取币种与cny
     *
     * @param onListek
     */
    public static Callback.Cancelable getCoin2Coin(Context context, Callback.CommonCallback<String> onListek, String symbol, String hwid) {
        // Sends symbol only when non-null; the two device headers are the sole other data.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/coins/coin2cny" : "http://a.exchange.example/api/base/coins/coin2cny";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (symbol != null)
            params.addBodyParameter("symbol", symbol);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 提交买单
     *
     * @param context
     * @param onListek
     * @param token
     * @param Tradepwd
     * @param hwid
     */

    public static void takeOrderBuy(Context context, Callback.CommonCallback<String> onListek, String token, String Tradepwd, String hwid,
                                    String userTpye, int pair_id, String price, String volume, String orderPath) {
        // orderPath is appended to /api/order/ with no separator added, so for example orderPath
        // "buy" gives the path /api/order/buy, and the caller must pass the path without a leading
        // slash.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/order/" + orderPath : "http://a.exchange.example/api/order/" + orderPath;
        RequestParams params = new RequestParams(url);

        // The token and hwid go under both the plain names (Token, Hwid, Device) and the -xx-
        // names. The trade password travels in the Tradepwd header as passed, with no MD5Util
        // step.
        params.setHeader("Token", token);
        params.setHeader("Tradepwd", Tradepwd);
        params.setHeader("Hwid", hwid);
        params.setHeader("Device", "android");
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        // pair_id, price and volume go into a BuyRequest, which fastjson then turns into the JSON
        // body; price and volume stay strings, so their text is sent unchanged.
        BuyRequest data = new BuyRequest();
        data.pair_id = pair_id;
        data.price = price;
        data.volume = volume;

        String JsonString = JSON.toJSONString(data);
        LogUtils.d("apiLog", "要提交的买单json" + JsonString);
        params.setBodyContent(JsonString);
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取历史委托订单
     *
     * @param context
     * @param onListek
     * @param token
     */
    public static void getOrderHisList(Context context, Callback.CommonCallback<String> onListek, String token, int pair_id,
                                       long start, int count, int status, String hwid, String yearmonth) {
        // Uses OrderHisRequest with constructor argument 1 like getOrderOKList. It adds the token
        // header, fixes direction at 2 and passes yearmonth; start is a long here but an int in
        // getOrderOKList.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/order/history" : "http://a.exchange.example/api/order/history";
        RequestParams params = new RequestParams(url);

        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        OrderHisRequest data = new OrderHisRequest(1);

        data.pair_id = pair_id;
        data.direction = 2;
        data.start = start;
        data.count = count;
        data.status = status;
        data.yearmonth = yearmonth;
        String JsonContent = JSON.toJSONString(data);
        LogUtils.d("apiLog", "要提交的json" + JsonContent);
        params.setBodyContent(JsonContent);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 取消订单
     *
     * @param context
     * @param onListek
     * @param token
     */
    public static void cancelOrder(Context context, Callback.CommonCallback<String> onListek, String token, int pair_id, String order_id, String hwid) {

        // pair_id and order_id are wrapped in a CancelOrderRequest and sent as a JSON body, with
        // the token in the plain token header.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/order/cancel" : "http://a.exchange.example/api/order/cancel";
        RequestParams params = new RequestParams(url);

        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        CancelOrderRequest data = new CancelOrderRequest();
        data.pair_id = pair_id;
        data.order_id = order_id;
        String JsonContent = JSON.toJSONString(data);
        params.setBodyContent(JsonContent);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 获取所有币种余额
     *
     * @param context
     * @param onListek
     * @param token
     * @param hwid
     */
    public static Callback.Cancelable getAllCoinList(Context context, Callback.CommonCallback<String> onListek, String token, String cid, String hwid, String block_type) {

        // Returns null without sending anything when the token is null or "", the same guard as
        // getUserInfo, so callers must null-check the handle.
        if (TextUtils.isEmpty(token)) return null;
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/balance/" : "http://a.exchange.example/api/coin/balance/";
        RequestParams params = new RequestParams(url);
        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        // Every balance request carries the fixed header hasGetNotice with the value 1.
        params.setHeader("hasGetNotice", "1");
        // block_type and cid are each optional; with both null the GET carries only headers.
        if (block_type != null)
            params.addBodyParameter("block_type", block_type);
        if (cid != null)
            params.addBodyParameter("cid", cid);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取未完成的订单
     *
     * @param context
     * @param onListek
     * @param token
     * @param pair_id
     */
    public static void getOrderListUnDone(Context context, Callback.CommonCallback<String> onListek, String token, int pair_id,
                                          long start, int count, boolean more, String hwid) {

        // Builds OrderHisRequest with constructor argument 2 instead of 1. It sets the more flag
        // and, unlike the history methods, no status or yearmonth.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/order/unfinished" : "http://a.exchange.example/api/order/unfinished";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        OrderHisRequest data = new OrderHisRequest(2);  // 查未完成订单

        data.pair_id = pair_id;
        data.direction = 2;
        data.start = start;
        data.count = count;
        data.more = more;

        String JsonContent = JSON.toJSONString(data);
        params.setBodyContent(JsonContent);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }

    /**
     * 获取已完成的订单
     *
     * @param context
     * @param onListek
     * @param pair_id
     * @param status
     */
    public static void getOrderHisDoneList(Context context, Callback.CommonCallback<String> onListek, String token, int pair_id,
                                           long start, int count, int status, String hwid, String yearmonth) {

        // Uses the separate OrderHisDoneRequest type on the trade/history path. The fields set
        // match getOrderHisList, with direction fixed at 2 and yearmonth passed through.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/order/trade/history" : "http://a.exchange.example/api/order/trade/history";
        RequestParams params = new RequestParams(url);

        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        OrderHisDoneRequest data = new OrderHisDoneRequest();

        data.pair_id = pair_id;
        data.direction = 2;
        data.start = start;
        data.count = count;
        data.status = status;
        data.yearmonth = yearmonth;

        String JsonContent = JSON.toJSONString(data);
        LogUtils.d("apiLog", "要提交的json" + JsonContent);
        params.setBodyContent(JsonContent);

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取红包数据
     *
     * @param context
     * @param onListek
     * @param token
     * @param hwid
     */
    public static void getYunRedPacketList(Context context, Callback.CommonCallback<String> onListek, String token, String hwid) {

        // A GET with only the token and device headers, and no parameters.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/invite/yun/report/" : "http://a.exchange.example/api/user/invite/yun/report/";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 添加取币地址
     */
    public static void addCoinAddress(Context context, Callback.CommonCallback<String> onListek, String token, String address,
                                      String info, String cid, String hwid, String ex_info, String addrType, String block_type) {
        // address, info, cid and block_type are added unconditionally. ex_info and addrType are
        // added only when StringUtil.isEmpty reports them non-empty, and addrType goes out under
        // the key addr_type.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/withdraw/address/add" : "http://a.exchange.example/api/coin/withdraw/address/add";
        RequestParams params = new RequestParams(url);

        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("address", address);
        params.addBodyParameter("info", info);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("block_type", block_type);
        if (!StringUtil.isEmpty(ex_info))
            params.addBodyParameter("ex_info", ex_info);
        if (!StringUtil.isEmpty(addrType))
            params.addBodyParameter("addr_type", addrType);
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取取地址列表
     *
     * @param context
     * @param onListek
     * @param token
     * @param cid
     * @param hwid
     */
    public static void getAddrList(Context context, Callback.CommonCallback<String> onListek, String token, String cid,
                                   String block_type, String hwid, String addrType) {

        // cid and block_type are always added. addr_type is guarded only by a null check here, so
        // an empty string passes it and is sent, unlike addCoinAddress, which uses
        // StringUtil.isEmpty.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/withdraw/address/list" : "http://a.exchange.example/api/coin/withdraw/address/list";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("block_type", block_type);
        if (addrType != null)
            params.addBodyParameter("addr_type", addrType);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 删除取地址
     */
    public static void delAddr(Context context, Callback.CommonCallback<String> onListek, String token, String aid, String cid, String hwid) {

        // A POST whose body is just aid and cid, both added without null checks.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/withdraw/address/del" : "http://a.exchange.example/api/coin/withdraw/address/del";
        RequestParams params = new RequestParams(url);

        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("aid", aid);
        params.addBodyParameter("cid", cid);
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 取币请求
     */
    public static void PickCoinRequest(Context context, Callback.CommonCallback<String> onListek, String token, String aid, String cid,
                                       String amount, String trade_pwd, String vcode, String gg_vcode, String hwid, String block_type) {

        // Every field but gg_vcode is added unconditionally. vcode_type is fixed to mobile
        // whatever the caller used, and trade_pwd is always run through MD5Util.getMD5 first.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/do/withdraw" : "http://a.exchange.example/api/coin/do/withdraw";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("aid", aid);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("trade_pwd", MD5Util.getMD5(trade_pwd));
        params.addBodyParameter("vcode", vcode);
        params.addBodyParameter("vcode_type", "mobile");
        params.addBodyParameter("block_type", block_type);
        if (gg_vcode != null)
            params.addBodyParameter("gg_vcode", gg_vcode);
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取充币地址
     */
    public static void getCoinAddress(Context context, Callback.CommonCallback<String> onListek, String token, String cid, String block_type, String hwid) {

        // A POST with cid and block_type both sent unconditionally and the token header.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/dep/address" : "http://a.exchange.example/api/coin/dep/address";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("block_type", block_type);
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取分红记录
     */
    public static void getRewardList(Context context, Callback.CommonCallback<String> onListek, String token, int start, int count, String hwid) {

        // One of two getRewardList overloads. The Java compiler picks this one for (int start, int
        // count, String hwid), while the other takes (int p, int ps, String cid, String hwid). The
        // ints become text by concatenation, so start 20 is sent as "20"; getRedList uses the same
        // bonus/log path.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/bonus/log" : "http://a.exchange.example/api/coin/bonus/log";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("start", "" + start);
        params.addBodyParameter("count", "" + count);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取取币列表
     *
     * @param context
     * @param onListek
     * @param token
     * @param cid
     * @param start
     * @param count
     * @param hwid
     */
    public static void getPickCoinList(Context context, Callback.CommonCallback<String> onListek, String token, String cid, String start, String count, String hwid) {

        // start is skipped when null, but count and cid are always added. Paging therefore starts
        // from the server's own default when start is null.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/withdraw/log" : "http://a.exchange.example/api/coin/withdraw/log";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        if (start != null)
            params.addBodyParameter("start", start);
        params.addBodyParameter("count", count);
        params.addBodyParameter("cid", cid);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取充币列表
     *
     * @param context
     * @param onListek
     * @param token
     * @param cid
     * @param start
     * @param count
     * @param hwid
     */
    public static void getChongCoinList(Context context, Callback.CommonCallback<String> onListek, String token, String cid, String start, String count, String hwid) {

        // Mirrors getPickCoinList on the deposit log path: optional start, always count and cid,
        // and the token header.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/dep/log/" : "http://a.exchange.example/api/coin/dep/log/";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        if (start != null)
            params.addBodyParameter("start", start);
        params.addBodyParameter("count", count);
        params.addBodyParameter("cid", cid);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取活动奖励记录
     */
    public static void getRewardList(Context context, Callback.CommonCallback<String> onListek, String token, int p, int ps, String cid, String hwid) {

        // The page-based getRewardList overload. cid is optional, while p and ps are always sent
        // as text, so for example p 2 and ps 10 ask for the second page of ten.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/act/prize/log" : "http://a.exchange.example/api/coin/act/prize/log";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        if (cid != null)
            params.addBodyParameter("cid", cid);
        params.addBodyParameter("p", "" + p);/*第几页*/
        params.addBodyParameter("ps", "" + ps);/*每页数量*/
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);

    }

    /**
     * 获取红包总额
     */
    public static void getTotalRed(Context context, Callback.CommonCallback<String> onListek, String token, String hwid) {

        // Always adds new=1, and no other parameter, on the bonus total path.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/bonus/total" : "http://a.exchange.example/api/coin/bonus/total";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("new", "" + 1);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取红包记录
     */
    public static void getRedList(Context context, Callback.CommonCallback<String> onListek, String token,
                                  String startTime, int count, String md, String hwid) {
        // Shares the bonus/log path with the first getRewardList but always adds new=1. start is
        // added only when startTime is non-null, and md only when non-null.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/bonus/log" : "http://a.exchange.example/api/coin/bonus/log";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        if (startTime != null)
            params.addBodyParameter("start", String.valueOf(startTime));
        params.addBodyParameter("count", String.valueOf(count));
        params.addBodyParameter("new", String.valueOf(1));
        if (md != null)
            params.addBodyParameter("md", md);

        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取当前币种的介绍
     */
    public static void getCoinPairDetail(Context context, Callback.CommonCallback<String> onListek, String symbol, String hwid) {
        // Returns nothing, so the request cannot be cancelled; getCoinPairDetail2 is the
        // cancellable variant on the pair path.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/coins/pairdesc" : "http://a.exchange.example/api/base/coins/pairdesc";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (symbol != null)
            params.addBodyParameter("symbol", symbol);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }

    /**
     * Differs from getCoinPairDetail only in the path (pair rather than pairdesc) and in returning
     * the HttpUtils handle.
     */
    public static Callback.Cancelable getCoinPairDetail2(Context context, Callback.CommonCallback<String> onListek, String symbol, String hwid) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/coins/pair" : "http://a.exchange.example/api/base/coins/pair";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (symbol != null)
            params.addBodyParameter("symbol", symbol);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * Unlike the other methods, it takes the callback last, after the image path.
     */
    public static void UploadImage(Context context, String hwid, String token, String imgpath, Callback.CommonCallback<String> onListek) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/pub/upload" : "http://a.exchange.example/api/user/pub/upload";
        File f = new File(imgpath);
        // When no file exists at imgpath, the method logs and returns before building any request,
        // so no request is sent and the callback is never called; callers get no signal of the
        // missing file.
        if (!f.exists()) {
            LogUtils.d("apiLog", "文件不存在");
            return;
        }
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        // The File object itself is added as the img body parameter, rather than its path or
        // content as text.
        params.addBodyParameter("img", f);
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取更新的信息
     */
    public static void getUpdateInfo(Context context, Callback.CommonCallback<String> onListek, String hwid, int index, String channel) {
        // url starts empty, but every branch of both switches assigns it, so it is never left
        // empty when the request is built.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        if (waiapi) {
            // index picks the lang query value: 0 gives zh-cn, 1 gives zh-hk, and any other value,
            // such as 2 or -1, falls to en. The http branch below uses the same mapping.
            switch (index) {
                case 0:
                    url = "https://a.exchange.example/api/base/app/appversion?lang=zh-cn";
                    break;
                case 1:
                    url = "https://a.exchange.example/api/base/app/appversion?lang=zh-hk";
                    break;
                default:
                    url = "https://a.exchange.example/api/base/app/appversion?lang=en";
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    url = "http://a.exchange.example/api/base/app/appversion?lang=zh-cn";
                    break;
                case 1:
                    url = "http://a.exchange.example/api/base/app/appversion?lang=zh-hk";
                    break;
                default:
                    url = "http://a.exchange.example/api/base/app/appversion?lang=en";
                    break;
            }
        }
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("channel", channel);  /*注意，根据渠道拿链接*/
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }

    /**
     * A GET to the appsetting path with only the two device headers and no body or token.
     */
    public static void loadUrlData(Context context, Callback.CommonCallback<String> onListek, String hwid) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/appsetting" : "http://a.exchange.example/api/base/appsetting";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取最近区块链相关信息
     */
    public static Callback.Cancelable getMainInfo(Context context, Callback.CommonCallback<String> onListek, String hwid, String time, String count, String lang) {
        // lang and count are added without null checks, and only start is optional.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/app/infomations" : "http://a.exchange.example/api/base/app/infomations";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        if (time != null)
            params.addBodyParameter("start", time);  /*首次可以为空，如若想获取更多，需要传时间参数*/
        params.addBodyParameter("lang", lang);
        params.addBodyParameter("count", count);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取首页轮播图
     */
    public static Callback.Cancelable getMainBarner(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                    String lang) {
        // lang is passed as given and pf is fixed to app; getNotic and getCaiwuBarner send the
        // same two fields to their own paths.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/banner" : "http://a.exchange.example/api/base/banner";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("lang", lang);
        params.addBodyParameter("pf", "app");

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取最近公告信息
     */
    public static Callback.Cancelable getNotic(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                               String lang) {
        // Same request shape as getMainBarner: caller's lang, fixed pf=app, no token.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/notice" : "http://a.exchange.example/api/base/notice";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("lang", lang);
        params.addBodyParameter("pf", "app");

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 代币数量
     * 拉红包
     */
    public static Callback.Cancelable getMainLog(Context context, Callback.CommonCallback<String> onListek, String hwid, int count) {
        // count is turned into text by concatenation, for example 5 becomes "5". No token header
        // is sent.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/bonus/yun/today/stat/" : "http://a.exchange.example/api/coin/bonus/yun/today/stat/";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("count", "" + count);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 日反现类型
     */
    public static Callback.Cancelable getRedListType(Context context, Callback.CommonCallback<String> onListek, String hwid) {
        // A GET with only device headers, returning the handle for cancellation.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/bonus/partner/coinlist" : "http://a.exchange.example/api/coin/bonus/partner/coinlist";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 汇总日反现
     */
    public static Callback.Cancelable getUserRedList(Context context, Callback.CommonCallback<String> onListek, String token,
                                                     int start, int count, String type, String hwid) {
        // start and count are always sent as text. The type argument goes out under the key
        // symbol, and only when non-null.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/bonus/partner/bonuslist" : "http://a.exchange.example/api/coin/bonus/partner/bonuslist";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        params.addBodyParameter("start", "" + start);
        params.addBodyParameter("count", "" + count);
        if (type != null)
            params.addBodyParameter("symbol", "" + type);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * Sends the token header with cookie use turned off, and returns the handle HttpUtils gives.
     */
    public static Callback.Cancelable LogOutUser(Context context, Callback.CommonCallback<String> onListek, String token, String hwid) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/user/logout" : "http://a.exchange.example/api/user/logout";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.setUseCookie(false);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * cid is sent under coin_id. p and ps are already Strings, so "" + p leaves them as they are,
     * except that a null becomes the text null. Cookie use is off for this call.
     */
    public static Callback.Cancelable getTransferList(Context context, Callback.CommonCallback<String> onListek,
                                                      String token, String hwid, String cid, String p, String ps) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/give/log" : "http://a.exchange.example/api/coin/give/log";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        params.addBodyParameter("coin_id", cid);
        params.addBodyParameter("p", "" + p);
        params.addBodyParameter("ps", "" + ps);
        params.setUseCookie(false);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 提交转账
     */
    public static void subTransfer(Context context, Callback.CommonCallback<String> onListek, String token, String address_id,
                                   String cid, String amount, String trade_pwd, String vcode, String info, String gcode, String hwid, String block_type) {
        // The arguments map to differently named keys: cid becomes coin_id and address_id keeps
        // its name. block_type is the only field added without a null check.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/give/submit " : "http://a.exchange.example/api/coin/give/submit ";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        if (address_id != null)
            params.addBodyParameter("address_id", address_id);
        if (cid != null)
            params.addBodyParameter("coin_id", cid);
        if (amount != null)
            params.addBodyParameter("amount", amount);
        // trade_pwd is hashed with MD5Util.getMD5 when present, matching PickCoinRequest; vcode
        // and gcode go as typed.
        if (trade_pwd != null)
            params.addBodyParameter("trade_pwd", MD5Util.getMD5(trade_pwd));
        /*手机验证码*/
        if (vcode != null)
            params.addBodyParameter("vcode", vcode);
        if (info != null)
            params.addBodyParameter("info", info);
        /*谷歌验证码*/
        if (gcode != null)
            params.addBodyParameter("gcode", gcode);
        params.addBodyParameter("block_type", block_type);
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * A GET with the caller's lang and the device headers; no token.
     */
    public static Callback.Cancelable getPullMsg(Context context, Callback.CommonCallback<String> onListek, String hwid, String lang) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/app/pushmsg" : "http://a.exchange.example/api/base/app/pushmsg";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("lang", lang);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取资产-账单
     *
     * @param context
     * @param onListek
     * @param p
     * @param ps
     * @param coinId
     * @param hwid
     */
    public static void getZhangdanList(Context context, Callback.CommonCallback<String> onListek, String token, int p, int ps, String coinId, String hwid) {

        // coinId is optional and sent as coin_id. p and ps are always sent through String.valueOf.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/coin/bill/list" : "http://a.exchange.example/api/coin/bill/list";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        if (coinId != null)
            params.addBodyParameter("coin_id", coinId);
        params.addBodyParameter("p", String.valueOf(p));/*第几页*/
        params.addBodyParameter("ps", String.valueOf(ps));/*每页数量*/
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * Same shape as getMainBarner and getNotic on the adsite path: lang as given, pf fixed to app.
     */
    public static Callback.Cancelable getCaiwuBarner(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                     String lang) {

        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/adsite" : "http://a.exchange.example/api/base/adsite";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("lang", lang);
        params.addBodyParameter("pf", "app");

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * The request is built in full every time, but it is only sent when the application's
     * isOpenBaoxiang flag is set.
     */
    public static void getBaoxiang(Context context, Callback.CommonCallback<String> onListek,
                                   String token, String hwid, String mark, int laguage_index) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        String lang = "";
        // laguage_index 0 and 1 both map to zh-hk here, and every other value maps to en, for
        // example 3 gives en. This differs from getUpdateInfo, where 0 gives zh-cn.
        switch (laguage_index) {
            case 0:
                lang = "zh-hk";
                break;
            case 1:
                lang = "zh-hk";
                break;
            default:
                lang = "en";
                break;
        }
        url = waiapi ? "https://a.exchange.example/api/coin/seektreature/luckdraw" : "http://a.exchange.example/api/coin/seektreature/luckdraw";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("mark", mark);
        params.addBodyParameter("lang", lang);
        // When isOpenBaoxiang is false nothing is sent and the callback is never called, so a
        // caller waiting on it gets no response.
        if (YunApplication.getInstrance().isOpenBaoxiang) {
            if (waiapi)
                HttpUtils.sendPost(context, params, onListek);
            else
                HttpUtils.sendPost(params, onListek);
        }
    }

    /**
     * Gated by the same isOpenBaoxiang flag as getBaoxiang; event_id is the only body field.
     */
    public static void openBaoxiang(Context context, Callback.CommonCallback<String> onListek,
                                    String token, String hwid, String event_id) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/coin/seektreature/openbox" : "http://a.exchange.example/api/coin/seektreature/openbox";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("event_id", event_id);
        // With the flag off, the built request is discarded without being sent and without calling
        // the callback.
        if (YunApplication.getInstrance().isOpenBaoxiang) {
            if (waiapi)
                HttpUtils.sendPost(context, params, onListek);
            else
                HttpUtils.sendPost(params, onListek);
        }
    }

    /**
     * Unlike getBaoxiang and openBaoxiang, this status query is not gated by isOpenBaoxiang and
     * always sends. Its parameters run hwid then token, the reverse of most methods.
     */
    public static Callback.Cancelable isOpenBaoxiang(Context context, Callback.CommonCallback<String> onListek,
                                                     String hwid, String token) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/coin/seektreature/status" : "http://a.exchange.example/api/coin/seektreature/status";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取C2C交易列表
     *
     * @param context
     * @param onListek
     * @param hwid
     * @param token
     * @param coinId
     * @param type
     * @param page
     * @param pageSize
     * @return
     */

    public static Callback.Cancelable getC2CList(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                 String token, String coinId, int type, int page, int pageSize) {
        // The int type, page and pageSize are converted with String.valueOf and sent as type, p
        // and ps; coinId goes out under coin_id.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/unfinished" : "http://a.exchange.example/api/base/c2c/unfinished";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("coin_id", coinId);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("ps", String.valueOf(pageSize));

        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * The tradeId argument is sent under the key order_id; getC2cUserOrderInfo sends its own
     * tradeId under trade_id instead.
     */
    public static Callback.Cancelable getC2cOrderInfo(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                      String token, String tradeId) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/order/info" : "http://a.exchange.example/api/base/c2c/order/info";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("order_id", tradeId);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * pay_id is added only when payId is non-null, so a null asks without that filter.
     */
    public static Callback.Cancelable getC2CPlayList(Context context, Callback.CommonCallback<String> onListek,
                                                     String hwid, String token, String payId) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/pay/list" : "http://a.exchange.example/api/base/pay/list";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        if (payId != null)
            params.addBodyParameter("pay_id", payId);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * The trade password travels in the Tradepwd header, while order_id and volume go into a
     * C2CBuyRequest serialized as the JSON body.
     */
    public static Callback.Cancelable C2CBuy(Context context, Callback.CommonCallback<String> onListek,
                                             String hwid, String token, String order_id, String volume, String tradePwd) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/buy" : "http://a.exchange.example/api/base/c2c/buy";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.setHeader("Tradepwd", tradePwd);
        C2CBuyRequest data = new C2CBuyRequest();
        data.order_id = order_id;
        data.volume = volume;
        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }

    /**
     * Same as C2CBuy, with an extra int pay_id in the JSON body, carried by a C2CSaleRequest.
     */
    public static Callback.Cancelable C2CSale(Context context, Callback.CommonCallback<String> onListek,
                                              String hwid, String token, String order_id, String volume, String tradePwd, int pay_id) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/sell" : "http://a.exchange.example/api/base/c2c/sell";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.setHeader("Tradepwd", tradePwd);
        C2CSaleRequest data = new C2CSaleRequest();
        data.order_id = order_id;
        data.volume = volume;
        data.pay_id = pay_id;
        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }

    /**
     * 获取C2C列表
     *
     * @param context
     * @param onListek
     * @param hwid
     * @param token
     * @param coinId
     * @param page
     * @param pageSize
     */

    public static void getC2COrderList(Context context, Callback.CommonCallback<String> onListek, String token, String coinId,
                                       int page, int pageSize, String hwid) {

        // A GET with coin_id, p and ps always present; page numbers are converted with
        // String.valueOf.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/c2c/trade/list" : "http://a.exchange.example/api/base/c2c/trade/list";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("coin_id", coinId);
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("ps", String.valueOf(pageSize));
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取C2C订单聊天消息数
     *
     * @param context
     * @param onListek
     * @param hwid
     * @param token
     * @param tids
     */

    public static void getC2COrderListChatCount(Context context, Callback.CommonCallback<String> onListek, String hwid, String token, String tids) {

        // The body is a fastjson JSONObject holding a single key, so tids is sent as one JSON
        // string value, for example {"tids":"abc"}, whatever its format.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/c2c/chat/count" : "http://a.exchange.example/api/base/c2c/chat/count";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        JSONObject json = new JSONObject();
        json.put("tids", tids);
        params.setBodyContent(json.toJSONString());

        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * 1判断会员身份
     *
     * @param context
     * @param onListek
     * @param hwid
     * @param token
     * @param coinId
     */

    public static void checkUserType(Context context, Callback.CommonCallback<String> onListek, String token, String hwid, String coinId) {

        // Sends only coin_id with the token header, as a GET.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/c2c/business/check" : "http://a.exchange.example/api/base/c2c/business/check";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("coin_id", coinId);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }

    /**
     * 2获取到当前单子
     *
     * @param context
     * @param onListek
     * @param token
     * @param coinId
     * @param page
     * @param pageSize
     */
    public static void getC2COrderManagerList(Context context, Callback.CommonCallback<String> onListek, String token,
                                              String coinId, int page, int pageSize, String hwid) {

        // Same fields as getC2COrderList (coin_id, p, ps) but on the order/list path.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/c2c/order/list" : "http://a.exchange.example/api/base/c2c/order/list";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("coin_id", coinId);
        params.addBodyParameter("p", String.valueOf(page));
        params.addBodyParameter("ps", String.valueOf(pageSize));

        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * tradeId is sent under trade_id, where getC2cOrderInfo uses order_id.
     */
    public static Callback.Cancelable getC2cUserOrderInfo(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                          String token, String tradeId) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/trade/info" : "http://a.exchange.example/api/base/c2c/trade/info";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("trade_id", tradeId);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * A GET carrying only trade_id and the token header, returning the handle for cancellation.
     */
    public static Callback.Cancelable getC2COrderChatList(Context context, Callback.CommonCallback<String> onListek, String hwid, String token,
                                                          String trade_id) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/chat/list" : "http://a.exchange.example/api/base/c2c/chat/list";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("trade_id", trade_id);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * A GET rather than a POST, with the int pay_id turned into text by concatenation, for example
     * 7 becomes "7".
     */
    public static void delBankAddr(Context context, Callback.CommonCallback<String> onListek, String token, int pay_id, String hwid) {

        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/pay/del" : "http://a.exchange.example/api/base/pay/del";
        RequestParams params = new RequestParams(url);

        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("pay_id", "" + pay_id);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * channel_name, account and info are placed in a C2CAddRequest and sent as its JSON form.
     */
    public static void addBankAddr(Context context, Callback.CommonCallback<String> onListek, String token,
                                   String channel_name, String account, String info, String hwid) {

        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/pay/add" : "http://a.exchange.example/api/base/pay/add";
        RequestParams params = new RequestParams(url);

        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");

        C2CAddRequest data = new C2CAddRequest();
        data.channel_name = channel_name;
        data.account = account;
        data.info = info;
        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            HttpUtils.sendPost(context, params, onListek);
        else
            HttpUtils.sendPost(params, onListek);
    }


    /**
     * The full overload, which the two shorter ones below delegate to. It is sent as a GET with
     * trade_id and type always in the query data.
     */
    public static void changeC2COrderStatus(Context context, Callback.CommonCallback<String> onListek, String token, String trade_id,
                                            String type, String hwid, String tradePwd, boolean mark) {

        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/c2c/trade/confirm" : "http://a.exchange.example/api/base/c2c/trade/confirm";
        RequestParams params = new RequestParams(url);
        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        // The two shorter overloads pass null as tradePwd, which reaches this check before the
        // Tradepwd header is set.
        if (!StringUtils.isEmpty(tradePwd))
            params.setHeader("Tradepwd", tradePwd);

        params.addBodyParameter("trade_id", trade_id);
        params.addBodyParameter("type", type);
        // mark true adds mark=y, while false leaves the key out entirely rather than sending
        // another value.
        if (mark)
            params.addBodyParameter("mark", "y");
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);
    }


    /**
     * Delegates to the full overload with a null tradePwd, keeping the caller's mark value.
     */
    public static void changeC2COrderStatus(Context context, Callback.CommonCallback<String> onListek, String token, String trade_id,
                                            String type, String hwid, boolean mark) {
        changeC2COrderStatus(context, onListek, token, trade_id, type, hwid, null, mark);
    }


    /**
     * Delegates with a null tradePwd and mark false, so neither Tradepwd nor mark is sent.
     */
    public static void changeC2COrderStatus(Context context, Callback.CommonCallback<String> onListek, String token, String trade_id,
                                            String type, String hwid) {
        changeC2COrderStatus(context, onListek, token, trade_id, type, hwid, null, false);
    }

    /* - c2c商家挂单 -*/
    public static Callback.Cancelable C2CManagerBuy(Context context, Callback.CommonCallback<String> onListek,
                                                    String hwid, String token, String coinId, String price,
                                                    String volume, String min, String max,
                                                    String tradePwd) {
        // url is set from the flag right away, so its empty start value never reaches
        // RequestParams.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/business/buy" : "http://a.exchange.example/api/base/c2c/business/buy";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.setHeader("Tradepwd", tradePwd);
        C2CManagerBuyRequest data = new C2CManagerBuyRequest();
        // Integer.parseInt converts coinId before anything is sent: "12" gives 12, while null or
        // non-numeric text such as "abc" throws NumberFormatException out of this method with no
        // request made.
        data.coin_id = Integer.parseInt(coinId);
        data.volume = volume;
        data.price = price;
        // max and min go into max_volume and min_volume; price and volume stay strings in the JSON
        // body.
        data.max_volume = max;
        data.min_volume = min;
        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }

    /**
     * Same as C2CManagerBuy on the sell path, adding pay_id to the body. The same parseInt rule
     * applies to coinId.
     */
    public static Callback.Cancelable C2CManagerSale(Context context, Callback.CommonCallback<String> onListek,
                                                     String hwid, String token, String coinId, String price,
                                                     String volume, String min, String max, int pay_id, String tradePwd) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/business/sell" : "http://a.exchange.example/api/base/c2c/business/sell";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.setHeader("Tradepwd", tradePwd);
        C2CManagerSaleRequest data = new C2CManagerSaleRequest();
        data.coin_id = Integer.parseInt(coinId);
        data.volume = volume;
        data.price = price;
        data.max_volume = max;
        data.min_volume = min;
        data.pay_id = pay_id;
        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }


    /**
     * trade_id and the message text go into a MsgRequest whose JSON form is the body; msg is
     * stored under the field message.
     */
    public static Callback.Cancelable C2CSendMsg(Context context, Callback.CommonCallback<String> onListek,
                                                 String hwid, String token, String trade_id, String msg) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/c2c/chat/add" : "http://a.exchange.example/api/base/c2c/chat/add";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        MsgRequest data = new MsgRequest();
        data.trade_id = trade_id;
        data.message = msg;
        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }

    /**
     * A GET with order_id and the token header, and no trade password header, unlike the C2C
     * business posting methods.
     */
    public static void C2CcancelOrder(Context context, Callback.CommonCallback<String> onListek,
                                      String token,
                                      String order_id, String hwid) {


        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = waiapi ? "https://a.exchange.example/api/base/c2c/business/cancel" : "http://a.exchange.example/api/base/c2c/business/cancel";
        RequestParams params = new RequestParams(url);
        params.setHeader("token", token);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("order_id", order_id);
        if (waiapi)
            HttpUtils.sendGet(context, params, onListek);
        else
            HttpUtils.sendGet(params, onListek);

    }

    /**
     * 意见反馈
     *
     * @return
     */

    public static Callback.Cancelable getContantUsList(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                       String token, String id) {
        // Sends the id argument unconditionally with the token header, returning the handle.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/customer/msg/list" : "http://a.exchange.example/api/base/customer/msg/list";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        params.addBodyParameter("id", id);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 意见反馈
     *
     * @return
     */
    public static Callback.Cancelable ContantUsSendMsg(Context context, Callback.CommonCallback<String> onListek,
                                                       String hwid, String token, String msg) {
        // The message text is stored as the content field of a MsgContactUsRequest and POSTed as
        // JSON.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/customer/msg/send" : "http://a.exchange.example/api/base/customer/msg/send";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        MsgContactUsRequest data = new MsgContactUsRequest();
        data.content = msg;

        params.setBodyContent(JSON.toJSONString(data));
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取未读信息的总数
     */
    public static Callback.Cancelable queryContactUsChatCount(Context context, Callback.CommonCallback<String> onListek, String hwid, String token) {
        // The one C2C or customer request that switches cookie use on, like GetImage, rather than
        // leaving it at the library default.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/customer/msg/unread" : "http://a.exchange.example/api/base/customer/msg/unread";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);

        params.setUseCookie(true);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    // 按价格获取未完成委托
    public static Callback.Cancelable getUnfinishedOrderList(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                             String token, String symbol, int count) {
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/order/unfinished/by/price" : "http://a.exchange.example/api/order/unfinished/by/price";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        // The JSON body starts empty and gains keys only as checks pass, so empty symbol and count
        // 0 send {}.
        JSONObject json = new JSONObject();
        if (!StringUtils.isEmpty(symbol))
            json.put("symbol", symbol);
        // count is kept only when above zero; for example 0 or -5 omits the key and 20 sends
        // "count":20 as a number.
        if (count > 0)
            json.put("count", count);
        params.setBodyContent(json.toJSONString());
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }


    /**
     * 修改用户昵称
     */
    public static Callback.Cancelable fixUserNickname(Context context, Callback.CommonCallback<String> onListek, String hwid, String token, String nick) {
        // The nick value goes in a one-key JSONObject body, sent without any check on its content.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/user/change/nick" : "http://a.exchange.example/api/user/change/nick";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        JSONObject json = new JSONObject();
        json.put("nick", nick);

        params.setBodyContent(json.toJSONString());
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }

    /**
     * 修改用户头像
     */
    public static Callback.Cancelable fixUserAvatar(Context context, Callback.CommonCallback<String> onListek, String hwid, String token, String nick) {
        // The argument named nick is sent under the JSON key avatar; nothing else goes in the
        // body.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/user/change/avatar" : "http://a.exchange.example/api/user/change/avatar";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        JSONObject json = new JSONObject();
        json.put("avatar", nick);

        params.setBodyContent(json.toJSONString());
        if (waiapi)
            return HttpUtils.sendPost(context, params, onListek);
        else
            return HttpUtils.sendPost(params, onListek);
    }


    /**
     * 获取头像列表
     */
    public static Callback.Cancelable getAvatarList(Context context, Callback.CommonCallback<String> onListek, String hwid, String token) {
        // A GET with only the token and device headers.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/user/avatars" : "http://a.exchange.example/api/user/avatars";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.setHeader("token", token);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取币币交易支持的币
     */
    public static Callback.Cancelable getBibaConf(Context context, Callback.CommonCallback<String> onListek, String hwid, String symbol) {
        // symbol is added without a null check, unlike most market queries in this class.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/biba/config" : "http://a.exchange.example/api/base/biba/config";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("symbol", symbol);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

    /**
     * 获取币种资讯是否是开启状态
     */
    public static Callback.Cancelable getIsOpenZixun(Context context, Callback.CommonCallback<String> onListek, String hwid, String symbol) {
        // Same single unchecked symbol field as getBibaConf, on the info config status path.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/info/config/status" : "http://a.exchange.example/api/base/info/config/status";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("symbol", symbol);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取币种资讯列表
     */
    public static Callback.Cancelable getZixunList(Context context, Callback.CommonCallback<String> onListek, String hwid,
                                                   String symbol, int page, int pageSize) {
        // Paging uses the keys page and page_size here instead of the p and ps used elsewhere,
        // with the ints converted by concatenation.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/base/info/list" : "http://a.exchange.example/api/base/info/list";
        RequestParams params = new RequestParams(url);
        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        params.addBodyParameter("symbol", symbol);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("page_size", "" + pageSize);
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }


    /**
     * 获取当日统计
     */
    public static Callback.Cancelable getCoinYuntToday(Context context, Callback.CommonCallback<String> onListek, String hwid) {

        // A GET with only the two device headers, returning the handle so the caller can cancel
        // it.
        final boolean waiapi = YunApplication.getInstrance().isWai;
        String url = "";
        url = waiapi ? "https://a.exchange.example/api/coin/yunt/today/stat/" : "http://a.exchange.example/api/coin/yunt/today/stat/";
        RequestParams params = new RequestParams(url);

        params.setHeader("-xx-hwid", hwid);
        params.setHeader("-xx-device", "android");
        if (waiapi)
            return HttpUtils.sendGet(context, params, onListek);
        else
            return HttpUtils.sendGet(params, onListek);
    }

}
