/*
 * Wraps a CodeData holding img and cap_token strings, with no ok field.
 */
package trading.yunex.com.yunex.api;

public class VCodeData {
    public CodeData data;

    public class CodeData {
        public String img;
        public String cap_token;
    }
}
