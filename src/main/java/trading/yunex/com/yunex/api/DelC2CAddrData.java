/*
 * Pairs one AddrC2CData with an int position value.
 */
package trading.yunex.com.yunex.api;

public class DelC2CAddrData {
    public AddrC2CData data;
    public int position;
}
