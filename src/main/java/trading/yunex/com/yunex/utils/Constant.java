/*
 * Collects the app's shared constants in static nested classes: chart period codes and list sizes,
 * broadcast action strings, external storage paths, preference and status keys, language codes,
 * server endpoints with build flags, and pushed message type names. Nothing here holds mutable
 * state. Each nested class is initialized on its own first access, so only SDPath queries the
 * device, and only when one of its paths is first read.
 */
package trading.yunex.com.yunex.utils;

import android.os.Environment;

public class Constant {


    /**
     * The chart periods run from 0 to 8 without gaps, so they can serve as positions in a
     * nine-entry list; adding a period in the middle means renumbering every code after it.
     */
    public final static int TYPE_TIME = 0;
    public final static int TYPE_1MIN = 1;
    public final static int TYPE_5MIN = 2;
    public final static int TYPE_15MIN = 3;
    public final static int TYPE_30MIN = 4;
    public final static int TYPE_1H = 5;
    public final static int TYPE_4H = 6;
    public final static int TYPE_1D = 7;
    public final static int TYPE_1WEEK = 8;


    /**
     * Two separate caps, 5 and 10 rows, so changing one screen's depth length leaves the other
     * untouched.
     */
    public final static int DEPTH_SIZE = 5;//深度显示数量
    public final static int DEPTH_SIZE_KLINE = 10;//深度显示数量
    public final static int TRADE_SIZE = 10;//最新成交数量


    /**
     * Each action string is an identifier that a sender and its receivers must match exactly, so
     * editing a value silently cuts off every registration still using the old text.
     */
    public static class Action {

        public final static String MANAGER = "yunex";
        public final static String CHAT_PULL_MSG = "android.intent.action.yunex.system.chat.msg";
        public final static String SYSTEM_PULL_MSG = "android.intent.action.yunex.system.pull.msg";
        public final static String EXITINTENT = "android.intent.action.yunex.exit";
        /** Held by this app alone (signature level), so the screens' receivers take no other app's broadcasts. */
        public final static String BROADCAST_PERMISSION = "trading.yunex.com.yunex.permission.BROADCAST";
        public final static String MARKET_NEWORDER = "android.intent.action.yunex.neworder";
        public final static String MARKET_CANCELORDER = "android.intent.action.yunex.cancelorder";
        public final static String MARKET_COIN_DEPTH = "android.intent.action.yunex.depth";
        public final static String MARKET_COIN_QUATE = "android.intent.action.yunex.market-coin-quote";
        public final static String MARKET_COIN_TRADE = "android.intent.action.yunex.trade";
        public final static String MARKET_KLINE_STAT = "android.intent.action.yunex.market-kline-stat";
        public final static String MARKET_USERTRADE = "android.intent.action.yunex.usertrade";
        public final static String ACTION_HEARTBEAT = "android.intent.action.yunex.Heartbeat";
        public final static String NET_OPENED_BROADCAST = "android.intent.action.yunex.NetOpenedBroadcast";
        public final static String NET_CLOSED_BROADCAST = "android.intent.action.yunex.NetClosedBroadcast";
        public final static String ACTION_CALL_MSG = "cn.dorrarel.yunex.msg.manager.action";
        public final static String CONSTACT_US_TAG = "android.intent.action.yunex.constact-us";
        public final static String RE_TAG = "android.intent.action.yunex.re-tag";
        public final static String ADD_TAG_BROADCAST = "android.intent.action.yunex.addtagmsg";

        public  final static  String BAOXIANG_TAG = "android.intent.action.yunex.baoxiang";

        public final static int TAB3LOGIN = 0x01;
    }


    /**
     * These paths are built once, when SDPath is first touched, so a later change in the device's
     * external storage location is not reflected.
     */
    public static class SDPath {

        /**
         * The root ends with a slash, so names appended to it form child paths directly.
         */
        public  static  final  String PATH_SYSTEM_ROOT = Environment.getExternalStorageDirectory() + "/Yunex/";
        /**
         * Each derived path must stay declared after the one it builds on, because Java rejects a
         * forward reference by simple name in a static initializer.
         */
        public static final String PATH_LOG = PATH_SYSTEM_ROOT + "crash.log";
        public static final String PATH_SYSTEM_IMG = PATH_SYSTEM_ROOT + "img/";
        /**
         * The three image paths have no trailing slash or extension, so a file name needs a
         * separator or IMAGE_JPG added by the caller.
         */
        public static final String PATH_PROFILE_IMAGE = PATH_SYSTEM_IMG + "Profile_Image";
        public static final String PATH_AD_IMAGE = PATH_SYSTEM_IMG + "Ad";
        public static final String PATH_HEAD_IMAGE = PATH_SYSTEM_IMG + "head";
        public static final String IMAGE_JPG = ".jpg";

    }


    public static class Common {
        public static final String PREFERENCES = "Yunex";
        /**
         * 2 × 60 × 60 × 1000 gives 7,200,000 milliseconds, two hours, well below the int limit of
         * 2,147,483,647.
         */
        public static final int PSW_HOUR = 2 * 60 * 60 * 1000;
        /**
         * Sort codes start at 1, not 0, and run without gaps to 7.
         */
        public static final int SORT_DEFAULT = 1;
        public static final int SORT_ONE = 2;
        public static final int SORT_TWO = 3;
        public static final int SORT_THREE = 4;
        public static final int SORT_FOUR = 5;
        public static final int SORT_FIVE = 6;
        public static final int SORT_SIX = 7;
        public final static String  RESTART_SERVER = "restart_server";
        public static final String LOGIN_OK = "login_ok";
        public static final String LOGIN_FAIL = "login_fail";
        public static final String TOKEN_TIMEOUT = "token_timeout";
        public static final String PSW_ERROR_TIMEOUT = "psw_error_timeout";
        public final static String TAG = "Yunex";

    }

    public static class Language {
        /**
         * Language codes run from 0 to 3.
         */
        public static final int ZH = 0;
        public static final int HK = 1;
        public static final int EN = 2;
        public static final int JP = 3;
    }

    public static class Url {
        /**
         * As static final booleans these are compile-time constants, so any branch testing them is
         * fixed when the app is built.
         */
        public final static boolean URL_API_WAI_OEPN = true;
        public final static boolean SLL_OPEN = false;
        public final static boolean BUGLY = false;
        /**
         * Endpoints come in pairs: the socket addresses differ in ws versus wss, and the two API
         * bases differ in http versus https.
         */
        public final static String WEB_SOCKET_URL = "ws://172.17.6.242:8830/ws"; //服务器地址
        public final static String URL_API_WAI = "https://a.exchange.example";
        public final static String URL_API = "http://a.exchange.example"; //接口
        public final static String WEB_SOCKET_URL_WAI = "wss://w.exchange.example/ws";
        public  final static String BAOXIANG_URL = "http://m.exchange.example/party/chest";
    }

    public static class PullMessage {
        /**
         * The order, depth, quote, kline, trade and user trade type names equal the final segment
         * of the matching Action strings above.
         */
        public final static String NEWORDER_TYPE = "neworder";
        public final static String CANCELORDER_TYPE = "cancelorder";
        public final static String DEPTH_TYPE = "depth";
        public final static String COIN_LIST_TYPE = "market-coin-quote";
        public final static String KLINE_TYPE="market-kline-stat";
        public final static String TRADE_TYPE = "trade";//最新成交
        public final static String USERTRADE_TYPE = "usertrade";

        public final static String CHAT_MESSAGE = "c2cchat";
        public final static String SERVICE_TYPE = "get_pushed_msg";//推送消息
        public final static String CUSTOMER_MSG = "customer_msg";

    }

}
