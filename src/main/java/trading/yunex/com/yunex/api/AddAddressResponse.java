/*
 * Reply shape for adding an address: an ok flag, a reason text and one AddrData.
 */
package trading.yunex.com.yunex.api;

import trading.yunex.com.yunex.tab.tabthree.AddrData;

public class AddAddressResponse {
    public boolean ok;
    public String reason;
    public AddrData data;
}
