package trading.yunex.com.yunex.api;

public class AddC2CAddrResponse {
    public boolean ok;
    public String reason;
    public AddrC2CData data;

    /**
     * This inner AddrC2CData shadows the top-level class; pay_id is a String.
     */
    public class AddrC2CData{
        public String pay_id;
    }
}
