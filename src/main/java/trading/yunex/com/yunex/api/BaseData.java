/*
 * Minimal reply shape holding only the ok flag and the reason text.
 */
package trading.yunex.com.yunex.api;

public class BaseData {
    public boolean ok;
    public String reason;
}
