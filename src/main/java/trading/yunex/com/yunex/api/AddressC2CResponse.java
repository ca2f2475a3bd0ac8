/*
 * Reply shape carrying an ok flag, a reason and a list of AddrC2CData records.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class AddressC2CResponse {
    public boolean ok;
    public String reason;
    public List<AddrC2CData> data;
}
