/*
 * Compares zone entries as always equal, since compare returns 0 for every pair.
 */
package trading.yunex.com.yunex.tab;

import java.util.Comparator;

public class ZoneSortComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        int result = 0;

        return result;
    }
}
