/*
 * Reply shape whose data is a nested Addr object that wraps the AddrData list, not the list
 * itself.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

import trading.yunex.com.yunex.tab.tabthree.AddrData;

public class AddressResponse {
    public class Addr{
        public List<AddrData> addrs;
    }
    public boolean ok;
    public String reason;

    public Addr data;
}
