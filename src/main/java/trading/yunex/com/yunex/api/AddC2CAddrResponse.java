/*
 * Reply shape for adding a C2C payment entry: an ok flag, a reason and one AddrC2CData.
 */
package trading.yunex.com.yunex.api;

public class AddC2CAddrResponse {
    public boolean ok;
    public String reason;
    public AddrC2CData data;
}
