/*
 * Pairs one AddrData with an int position value.
 */
package trading.yunex.com.yunex.api;

import trading.yunex.com.yunex.tab.tabthree.AddrData;

public class DelAddrData {
    public AddrData data;
    public int position;
}
