/*
 * Query parameters for a paged order list, preset by a type code.
 */
package trading.yunex.com.yunex.api;

public class OrderHisRequest {

    public String yearmonth;

    /**
     * ty 1 sets pair_id 1 and status 0; ty 2 sets pair_id 0 and keeps status 0; any other ty keeps
     * the initializers, leaving more false.
     */
    public OrderHisRequest(int ty) {
        if (ty == 1) {
            pair_id = 1;
            direction = 1;
            start = 0;
            count = 10;
            status = 0;
            more = true;
        } else if (ty == 2) {
            pair_id = 0;
            direction = 1;
            start = 0;
            count = 10;
            more = true;
        }
    }

    public int pair_id = 1;
    public int direction = 1;
    public long start = 0;//开始时间
    public int count = 10;
    public int status = 0;
    public boolean more ;


}
