package trading.yunex.com.yunex.utils;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dravilix.base.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import trading.yunex.com.yunex.api.ExchangeData;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;

/**
 * Helpers shared by the screens: device id, colours, status bar, server reasons, chart periods,
 * order book rows and market sorting.
 */
public class Utils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The device id sent in the -xx-hwid header.
     */
    public static String getDeviceUUID(Context context) {
        return StringUtil.getDeviceId(context);
    }

    public static int getVersionCode(Context context) {
        return StringUtil.getVersionCode(context);
    }

    public static String getVerName(Context context) {
        return StringUtil.getVersionName(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }

    /**
     * Toasts the text of a server reason: the string resource code&lt;reason&gt; when the app has
     * one (e.g. code308), else the reason as sent.
     */
    public static void showOrderToast(Context context, String reason) {
        int id = context.getResources().getIdentifier("code" + reason, "string", context.getPackageName());
        String text = id != 0 ? context.getString(id) : reason;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a failed request's error: its message, or the exception itself when it has none. */
    public static void showErrorToast(Context context, Throwable ex) {
        Toast.makeText(context, ex.getMessage() != null ? ex.getMessage() : ex.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The chart period of the k-line tabs, in the codes of StringUtil.getKlinType: tab 0 the time
     * line (0), 1 15min (3), 2 1hour (5), 3 4hour (6), 4 1day (7); tab 5 shows the period picked
     * under "more": 1min (1), 5min (2), 30min (4) or 1week (8). Anything else is the time line.
     */
    public static int getChartType(int tabPosition, String moreTabText) {
        switch (tabPosition) {
            case 1:
                return 3;
            case 2:
                return 5;
            case 3:
                return 6;
            case 4:
                return 7;
            case 5:
                if ("1min".equals(moreTabText)) {
                    return 1;
                } else if ("5min".equals(moreTabText)) {
                    return 2;
                } else if ("30min".equals(moreTabText)) {
                    return 4;
                } else if ("1week".equals(moreTabText)) {
                    return 8;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Keeps spaces out of the field, typed or pasted; the field's other filters stay.
     */
    public static void setEdittextSpace(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                return null;
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }

    /**
     * Cuts the book to levels rows a side and pads missing rows with null, which the price lists
     * show as dashes. asks and bids come best first. With reverseAsks the asks are turned round,
     * best last, and padded at the top, so the sell list ends next to the buy list (the buy and
     * sell screens); otherwise both sides are padded at the end (the k-line book). A reply without
     * data is returned as it is.
     */
    public static ExchangeData initDepthList(ExchangeData exchangeData, int levels, boolean reverseAsks) {
        if (exchangeData == null || exchangeData.data == null) {
            return exchangeData;
        }
        List<String[]> asks = trim(exchangeData.data.asks, levels);
        List<String[]> bids = trim(exchangeData.data.bids, levels);
        if (reverseAsks) {
            Collections.reverse(asks);
            while (asks.size() < levels) {
                asks.add(0, null);
            }
        } else {
            while (asks.size() < levels) {
                asks.add(null);
            }
        }
        while (bids.size() < levels) {
            bids.add(null);
        }
        exchangeData.data.asks = asks;
        exchangeData.data.bids = bids;
        return exchangeData;
    }

    private static List<String[]> trim(List<String[]> side, int levels) {
        List<String[]> list = new ArrayList<>();
        if (side != null) {
            list.addAll(side.subList(0, Math.min(levels, side.size())));
        }
        return list;
    }

    /**
     * Sorts the market rows in place by the column and direction the sort code names (the
     * Constant.Common.SORT_* codes the market header posts): 1 keeps the order; 2/3 the 24h volume,
     * 4/5 the price, 6/7 the change, each first descending then ascending.
     */
    public static void sortMarket(List<CoinType> list, int code) {
        if (list == null || code <= Constant.Common.SORT_DEFAULT || code > Constant.Common.SORT_SIX) {
            return;
        }
        final int column = (code - 2) / 2;
        final boolean descending = code % 2 == 0;
        Collections.sort(list, new Comparator<CoinType>() {
            @Override
            public int compare(CoinType a, CoinType b) {
                int result;
                if (column == 0) {
                    result = toDecimal(a.volume).compareTo(toDecimal(b.volume));
                } else if (column == 1) {
                    result = toDecimal(a.cur_price).compareTo(toDecimal(b.cur_price));
                } else {
                    result = Float.compare(a.rate, b.rate);
                }
                return descending ? -result : result;
            }
        });
    }

    private static BigDecimal toDecimal(String value) {
        if (StringUtil.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.trim());
    }

    /**
     * The colour fraction (0..1) of the way from startColorRes to endColorRes, alpha included.
     */
    public static int getNewColorByStartEndColor(Context context, float fraction, int startColorRes, int endColorRes) {
        int start = getColor(context, startColorRes);
        int end = getColor(context, endColorRes);
        return (Integer) new ArgbEvaluator().evaluate(fraction, start, end);
    }

    /**
     * Decodes a base64 image (e.g. the captcha), null when it is no image.
     */
    public static Bitmap convertStringToIcon(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Starts a service; from Android 8.0 on as a foreground service, which the service then moves
     * to the foreground itself.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The plain screen: white status bar with dark icons. Call before setContentView.
     */
    public static void setTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
        StatusBarCompat.setStatusBarLightMode(activity, true);
    }

    /**
     * Transparent status bar over the content, dark icons; the screen pads its top by
     * getStatusBarHeight itself.
     */
    public static void setThemeTran(Activity activity) {
        setTransparentStatusBar(activity);
        StatusBarCompat.setStatusBarLightMode(activity, true);
    }

    /**
     * Transparent status bar over the content, white icons, for screens with a coloured top.
     */
    public static void setThemeTranWithe(Activity activity) {
        setTransparentStatusBar(activity);
        StatusBarCompat.setStatusBarLightMode(activity, false);
    }

    /**
     * Back to white icons on the transparent bar, e.g. over the home page's banner.
     */
    public static void setThemeTranWitheno(Activity activity) {
        setThemeTranWithe(activity);
    }

    private static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
