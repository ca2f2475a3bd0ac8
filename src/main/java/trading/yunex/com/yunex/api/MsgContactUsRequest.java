/*
 * Wraps one public content string; nothing here checks it for null or empty.
 */
package trading.yunex.com.yunex.api;

public class MsgContactUsRequest {
    public String content;
}
