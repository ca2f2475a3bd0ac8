/*
 * Plain holder of a name, a num and a coinTypeString; the two-argument constructor leaves
 * coinTypeString null.
 */
package trading.yunex.com.yunex.tab;

public class MLog {
    public String name;
    public String num;
    public String coinTypeString;

    public MLog(String name, String num, String coinTypeString) {
        this.name = name;
        this.num = num;
        this.coinTypeString = coinTypeString;
    }

    public MLog(String name, String num) {
        this.name = name;
        this.num = num;
    }
}
