/*
 * An empty class with no fields or methods, so it carries no data.
 */
package trading.yunex.com.yunex.websocket.entity;

public class DTag {
}
