/*
 * Serializable name with an index; the one-argument constructor leaves index at 0, and there is no
 * no-argument constructor.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class SortEntity implements Serializable {
    public SortEntity(String name) {
        this.name = name;
    }

    public SortEntity(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int index;
    public String name;
}
