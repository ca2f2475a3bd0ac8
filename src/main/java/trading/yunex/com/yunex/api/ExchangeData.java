/*
 * Order book reply: bids and asks are lists of string arrays. symbol and type sit beside ok and
 * reason on the outer class.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;
import java.util.List;

public class ExchangeData implements Serializable{
    public class Exchange{
        public List<String[]> bids; //买盘
        public List<String[]> asks; //卖盘
    }
    public String symbol;   //币种交易对
    public String type;
    public boolean ok;
    public String reason;
    public Exchange data;
}
