/*
 * Groups an int type, a title string and a data string.
 */
package trading.yunex.com.yunex.api;

public class ParamJs {

        public int type;
        public String title;//标题
        public String data;
}
