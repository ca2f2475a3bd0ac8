/*
 * Reply shape with an ok flag, a reason and a plain list of strings.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class AvatarListData {
    public boolean ok;
    public String reason;
    public List<String> data;

}
