/*
 * A market push pairing a type string with a CoinType payload; it is Serializable so it can go
 * into a Bundle.
 */
package trading.yunex.com.yunex.websocket.entity;

import java.io.Serializable;

import trading.yunex.com.yunex.tab.tabone.CoinType;

/**
 * 大盘
 */
public class MarketPullData implements Serializable {
    public String type;
    public CoinType data;
}
