/*
 * Query parameters for a paged order list, all public and preset.
 */
package trading.yunex.com.yunex.api;

public class OrderHisDoneRequest {

    public String yearmonth;

    public OrderHisDoneRequest() {

        // The constructor body runs after the field initializers, so pair_id ends at 0 and status
        // at 2.
        pair_id = 0;
        direction = 1;
        start = 0;
        count = 10;
        status = 2;
        more = true;
    }


    public int pair_id = 1;
    public int direction = 1;
    public long start = 0;
    public int count = 10;
    public int status = 0;
    public boolean more = true;
}
