/*
 * Reply shape for the settings of one trading pair, with ids, symbol, name, logo, limits, fee rate
 * and trade flags.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class CoinDetailData implements Serializable{
    public class CoinDetail{
        public int pair_id;
        public int base_coin_id;    //币种id
        public int coin_id;    //币种id
        public String symbol;    //交易对
        public String min_trade_amount;    //最小交易量
        public String min_trade_volume;    //最小委托量
        public String trade_fee_rate;    //手续费
        /**
         * Both precision fields are decimal-place counts held as ints, while the fee rate and
         * minimum amounts are strings. allow_trade, allow_order and display are ints rather than
         * booleans.
         */
        public int price_precision;    //价格小数点位
        public int volume_precision;    //数量小数点位
        public int allow_trade;    //是否允许内部交易
        public int allow_order;    //是否允许被委托
        public int display;    //是否展示
        public String name;
        public String logo;
    }
    public boolean ok;
    public String reason;
    public CoinDetail data;
}
