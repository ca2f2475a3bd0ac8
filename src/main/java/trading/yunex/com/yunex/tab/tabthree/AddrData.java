/*
 * Holds one address entry; AddrListAdapter shows info, address and the ex_key/ex_value pair.
 */
package trading.yunex.com.yunex.tab.tabthree;

public class AddrData {

    public String user_id;
    public String aid;

    public String address = "";
    public String info = "";
    public boolean free_fee;
    public String ex_key;
    public String ex_value;
}
