package trading.yunex.com.yunex.tab.tabone;

import java.io.Serializable;

/**
 * Serializable so instances can be put into a Bundle or an Intent extra.
 */
public class CoinType implements Serializable {

    public int base_coin_id; // 法定货币ID
    public String coin_symbol;
    public int coin_id;     // 币种ID
    public String name;    // 币名称
    public String symbol; // 币代号

    public int pair_id; // 交易对ID
    public String coin_pair; // 交易对名称
    public float rate; // 涨跌
    public String cur_price; // 目前价格
    public String volume; // 24h成交量
    public String amount; // 24h成交额
    public String max_price; // 24h最高
    public String min_price; // 24h最低
    public String open_price; // 开盘价格
    public String close_price; // 昨收
    public String logo; // 币种logo URL
    public long ts; // 时间戳
    public int price_precision; // 价格、涨跌、最高、最低的精度位数
    public int volume_precision; // 成交量、成交额的精度位数

    public int EventBusType=0;



}
