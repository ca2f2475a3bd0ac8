/*
 * Request body for a C2C payment entry, with info, account and channel name.
 */
package trading.yunex.com.yunex.api;

public class C2CAddRequest {
    public String info;
    public String account;
    public String channel_name;
}
