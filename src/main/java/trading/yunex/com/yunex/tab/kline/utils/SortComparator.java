/*
 * Orders String arrays ascending by their first element parsed as a float, logging the left-hand
 * array's first element on each comparison.
 */
package trading.yunex.com.yunex.tab.kline.utils;

import java.util.Comparator;

import trading.yunex.com.yunex.utils.LogUtils;

/**
 * 排序
 */

public class SortComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        String[] a1 = (String[]) lhs;
        String[] a2 = (String[]) rhs;
        LogUtils.d("test", a1[0]);
        return Float.compare(Float.parseFloat(a1[0]), Float.parseFloat(a2[0]));
    }
}
