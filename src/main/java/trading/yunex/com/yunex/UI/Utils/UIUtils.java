/*
 * An empty utility class with no members.
 */
package trading.yunex.com.yunex.UI.Utils;

public class UIUtils {
}
