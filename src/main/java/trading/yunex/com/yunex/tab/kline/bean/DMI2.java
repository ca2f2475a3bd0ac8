/*
 * Empty class in the K-line bean package; it declares no fields or methods.
 */
package trading.yunex.com.yunex.tab.kline.bean;

public class DMI2 {
}
