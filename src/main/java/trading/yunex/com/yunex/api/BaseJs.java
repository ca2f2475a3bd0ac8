/*
 * Holds a type number and a callback name, both as plain public fields.
 */
package trading.yunex.com.yunex.api;

public class BaseJs {
    public int type;
    public String callback;
}
