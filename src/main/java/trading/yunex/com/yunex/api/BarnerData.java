/*
 * Reply shape whose reason is an int, unlike BaseData, with a list of AdEntity.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

import trading.yunex.com.yunex.tab.AdEntity;

public class BarnerData {

    public boolean ok;

    public int reason;

    public List<AdEntity> data;

}
