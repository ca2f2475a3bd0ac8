/*
 * Pairs vh_screen with an index; both constructors assign vh_screen, so its initializer value 1
 * never survives construction.
 */
package trading.yunex.com.yunex.api;

public class VHEntity {
    public int vh_screen = 1;//1,上涨 ,0:下跌
    public int index;

    public VHEntity(int vh_screen) {
        this.vh_screen = vh_screen;
    }

    public VHEntity(int vh_screen, int index) {
        this.vh_screen = vh_screen;
        this.index = index;
    }
}
