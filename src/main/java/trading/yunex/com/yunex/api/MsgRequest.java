/*
 * Bundles a message string with a trade_id string; both start null.
 */
package trading.yunex.com.yunex.api;

public class MsgRequest {
    public String message;
    public String trade_id;
}
