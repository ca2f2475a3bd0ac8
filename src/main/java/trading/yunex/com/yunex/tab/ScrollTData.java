/*
 * Supplies no text for any item: text returns null for whatever object it gets.
 */
package trading.yunex.com.yunex.tab;

import com.xiaosu.view.text.DataSetAdapter;

public class ScrollTData extends DataSetAdapter {


    @Override
    protected CharSequence text(Object o) {
        return null;
    }
}
