/*
 * Holds data as a plain Object, so its shape is left to the reader.
 */
package trading.yunex.com.yunex.api;

public class UserDataJs {
   public Object data;
}
