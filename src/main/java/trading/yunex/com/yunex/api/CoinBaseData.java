/*
 * Reply shape with an int reason and a list of TypeData.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

import trading.yunex.com.yunex.tab.tabthree.TypeData;

public class CoinBaseData {
    public boolean ok;
    public int reason;
    public List<TypeData> data;
}
