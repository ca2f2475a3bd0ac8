/*
 * Reply wrapper with a list of AdEntity items; reason is held as an int here.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

import trading.yunex.com.yunex.tab.AdEntity;

public class NoticeData{

    public boolean ok;
    public List<AdEntity> data;
    public int reason;

}
