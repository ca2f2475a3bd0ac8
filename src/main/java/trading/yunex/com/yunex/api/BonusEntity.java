/*
 * Pairs a bonus amount with its symbol, both kept as strings.
 */
package trading.yunex.com.yunex.api;

public class BonusEntity {
    public String bonus;
    public String symbol;

}
