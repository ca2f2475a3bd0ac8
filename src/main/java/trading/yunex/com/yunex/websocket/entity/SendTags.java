/*
 * Builds a subscription request for the push channel as a list of tag strings plus a cancel flag.
 * The cancel flag is 0 for the add methods and 1 for the remove and cancel methods. addMarket,
 * removeMarket, the kline methods, the market-list methods and addSymbol replace the tag list
 * outright. addTrade, cancelTrade and the two chat methods append to the existing list, so they
 * need a list from the token constructor, because the no-arg constructor leaves tags null.
 */
package trading.yunex.com.yunex.websocket.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.tab.tabone.CoinType;

public class SendTags implements Serializable {

    public List<String> tags;
    /**
     * The flag covers the whole object, so an appending cancel method also switches every tag
     * added earlier to cancel 1.
     */
    public int cancel = 0;

    public SendTags() {

    }

    /**
     * A null token is skipped, so the list then holds only the platform tag.
     */
    public SendTags(String token) {
        List<String> tags = new ArrayList<>();
        if (token != null) {
            tags.add("token:" + token);
        }
        tags.add("platform:android");
        this.tags = tags;
        this.cancel = 0;
    }

    public void addTrade(String id) {
        // This appends to the current list, so it throws NullPointerException if tags was never
        // set, as happens after the no-arg constructor.
        tags.add("c2ctrade:" + id);
    }

    /**
     * It adds the same tag as addTrade, and only the cancel value tells the two apart.
     */
    public void cancelTrade(String id) {
        tags.add("c2ctrade:" + id);
        this.cancel = 1;
    }

    //订阅币种相关推送
    public void addMarket(String market) {
        // Any earlier tags, including the token tag, are replaced by these four per-market tags.
        List<String> tags = new ArrayList<>();

        tags.add("market:" + market);
        tags.add("summary:" + market);
        tags.add("trade:" + market);
        tags.add("depth:" + market);
        this.cancel = 0;
        this.tags = tags;
    }

    public void removeMarket(String market) {
        List<String> tags = new ArrayList<>();
        tags.add("market:" + market);
        tags.add("summary:" + market);
        tags.add("trade:" + market);
        tags.add("depth:" + market);
        this.cancel = 1;
        this.tags = tags;
    }

    public void addKlineStat(String market, int klineDuration) {
        List<String> tags = new ArrayList<>();
        // Durations 0 and 1 both map to 1min. Any value outside 0 to 8 adds nothing but still sets
        // cancel, so the request then carries an empty tag list.
        switch (klineDuration) {
            case 0:
                tags.add("market-kline-stat:" + market + "_1min");
                break;
            case 1:
                tags.add("market-kline-stat:" + market + "_1min");
                break;
            case 2:
                tags.add("market-kline-stat:" + market + "_5min");
                break;
            case 3:
                tags.add("market-kline-stat:" + market + "_15min");
                break;
            case 4:
                tags.add("market-kline-stat:" + market + "_30min");
                break;
            case 5:
                tags.add("market-kline-stat:" + market + "_1hour");
                break;
            case 6:
                tags.add("market-kline-stat:" + market + "_4hour");
                break;
            case 7:
                tags.add("market-kline-stat:" + market + "_1day");
                break;
            case 8:
                tags.add("market-kline-stat:" + market + "_1week");
                break;
        }
        this.cancel = 0;
        this.tags = tags;
    }

    public void removeKlineStat(String market, int klineDuration) {
        List<String> tags = new ArrayList<>();
        // This uses the same index-to-suffix mapping as addKlineStat, so the same index
        // unsubscribes what it subscribed.
        switch (klineDuration) {
            case 0:
                tags.add("market-kline-stat:" + market + "_1min");
                break;
            case 1:
                tags.add("market-kline-stat:" + market + "_1min");
                break;
            case 2:
                tags.add("market-kline-stat:" + market + "_5min");
                break;
            case 3:
                tags.add("market-kline-stat:" + market + "_15min");
                break;
            case 4:
                tags.add("market-kline-stat:" + market + "_30min");
                break;
            case 5:
                tags.add("market-kline-stat:" + market + "_1hour");
                break;
            case 6:
                tags.add("market-kline-stat:" + market + "_4hour");
                break;
            case 7:
                tags.add("market-kline-stat:" + market + "_1day");
                break;
            case 8:
                tags.add("market-kline-stat:" + market + "_1week");
                break;
        }
        this.cancel = 1;
        this.tags = tags;

    }

    public void removeAllKlineStat(String market) {
        List<String> tags = new ArrayList<>();
        // These cover every suffix addKlineStat can produce; the 1min tag appears twice, mirroring
        // indices 0 and 1, which share it.
        tags.add("market-kline-stat:" + market + "_1min");
        tags.add("market-kline-stat:" + market + "_1min");
        tags.add("market-kline-stat:" + market + "_5min");
        tags.add("market-kline-stat:" + market + "_15min");
        tags.add("market-kline-stat:" + market + "_30min");
        tags.add("market-kline-stat:" + market + "_1hour");
        tags.add("market-kline-stat:" + market + "_4hour");
        tags.add("market-kline-stat:" + market + "_1day");
        tags.add("market-kline-stat:" + market + "_1week");
        this.cancel = 1;
        this.tags = tags;
    }

    public void addMarketList(List<CoinType> markets) {
        List<String> tags = new ArrayList<>();
        // Each coin symbol gives one market-coin-quote tag, so an empty list gives no tags, and a
        // null list throws NullPointerException.
        for (CoinType s : markets) {
            tags.add("market-coin-quote:" + s.symbol);
        }
        this.cancel = 0;
        this.tags = tags;
    }

    public void removeMarketList(List<CoinType> markets) {
        List<String> tags = new ArrayList<>();
        for (CoinType s : markets) {
            tags.add("market-coin-quote:" + s.symbol);
        }
        this.cancel = 1;
        this.tags = tags;
    }

    public void addChatContactUs() {
        // Like addTrade, this appends and needs tags to be non-null; cancleChatContactUs does the
        // same and also sets cancel to 1.
        tags.add("customer_msg");
    }

    public void cancleChatContactUs() {
        tags.add("customer_msg");
        this.cancel = 1;
    }

    public void addSymbol(String token, String symbol) {
        // Unlike the other methods that replace the list, this one leaves cancel untouched, so a
        // value of 1 from an earlier call carries over.
        tags = new ArrayList<>();
        tags.add("token:" + token);
        tags.add("depth:" + symbol);
    }
}
