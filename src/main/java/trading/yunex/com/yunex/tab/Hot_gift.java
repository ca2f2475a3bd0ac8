/*
 * Serializable response holder with ok and msg strings and data holding banner and news ad lists.
 */
package trading.yunex.com.yunex.tab;

import java.io.Serializable;
import java.util.List;

public class Hot_gift implements Serializable{
    public String ok;
    public String msg;
    public MainData data;
    public class MainData {
        public List<AdEntity> banner;
        public List<AdEntity> news;
    }
}
