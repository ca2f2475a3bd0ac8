/*
 * One bonus record with an amount, a timestamp and a bonus symbol, all kept as strings.
 */
package trading.yunex.com.yunex.api;

public class BonusData{
    public String amount;
    public String timestamp;
    public String bonus_symbol ;
}
