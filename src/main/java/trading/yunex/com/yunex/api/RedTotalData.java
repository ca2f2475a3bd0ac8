/*
 * Reply whose data is a bare list of BonusEntity, with no paging count.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class RedTotalData {

    public boolean ok;
    public List<BonusEntity> data;
    public String reason;


}
