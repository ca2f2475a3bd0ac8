/*
 * One yun entry from RedLog, with type and value kept as strings.
 */
package trading.yunex.com.yunex.api;

public class YunEntity {

    /**
     * type : release
     * value : 5000000
     */

    public String type;
    public String value;
}
