/*
 * Serializable holder for one K-line bar that keeps open, close, low, high, volume, two date forms
 * and a timestamp as strings, which callers parse.
 */
package trading.yunex.com.yunex.tab.kline.bean;

import java.io.Serializable;

public class KLineBean implements Serializable {
    public String open;
    public String close;
    public String low;
    public String high;
    public String vol;
    public String date;
    public String dateEx;
    public String ts;
}
