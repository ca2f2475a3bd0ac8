/*
 * Query parameters kept as strings, unlike the int fields of OrderHisRequest.
 */
package trading.yunex.com.yunex.api;

public class RecentJson{

    public String pair_id;
    public String status;
    public String count;
    public String direction;
    public String start;

}
