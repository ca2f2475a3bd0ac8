/*
 * Mutable point for the minute chart: avprice starts as NaN and color starts as black until the
 * caller sets them.
 */
package trading.yunex.com.yunex.tab.kline.bean;

import android.graphics.Color;

public class MinutesBean {
    public float avprice = Float.NaN;
    public float cjprice;
    public float cjnum;
    public float total;
    public float cha;
    public float per;
    public int color = Color.BLACK;
    public String time;
}
