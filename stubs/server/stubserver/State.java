package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's state: app configuration, notices, news, coins, pairs, the orders placed on them
 * and the trades made (the spot market that moves them is {@link Market}).
 */
public class State {
    public static class Coin {
        public final int id;
        public final String symbol;
        public final String name;
        public final int precision;

        Coin(int id, String symbol, String name, int precision) {
            this.id = id;
            this.symbol = symbol;
            this.name = name;
            this.precision = precision;
        }
    }

    public static class Pair {
        public final int id;
        public final Coin coin;
        public final Coin base;
        public int pricePrecision;
        public int volumePrecision;
        /** Least price x volume of an order (reason 1016 below it), in the base coin. */
        public BigDecimal minTradeAmount;
        /** Share of what each side receives that a trade keeps as fee. */
        public BigDecimal feeRate = new BigDecimal("0.002");
        /** 0 closes the pair to new orders (reason 1003; the app disables its buy and sell buttons). */
        public int allowOrder = 1;
        public final List<Trade> trades = new ArrayList<>();
        /** Every order placed on the pair, open or not, oldest first. */
        public final List<Order> orders = new ArrayList<>();

        Pair(int id, Coin coin, Coin base, int pricePrecision, int volumePrecision, String minTradeAmount) {
            this.id = id;
            this.coin = coin;
            this.base = base;
            this.pricePrecision = pricePrecision;
            this.volumePrecision = volumePrecision;
            this.minTradeAmount = new BigDecimal(minTradeAmount);
        }

        public String symbol() {
            return coin.symbol + "_" + base.symbol;
        }

        /** "BTC/USDT" */
        public String title() {
            return (coin.symbol + "/" + base.symbol).toUpperCase();
        }

        public String price(BigDecimal price) {
            return price.setScale(pricePrecision, RoundingMode.DOWN).toPlainString();
        }

        public String volume(BigDecimal volume) {
            return volume.setScale(volumePrecision, RoundingMode.DOWN).toPlainString();
        }
    }

    /** A limit order: type 1 sells the coin, 2 buys it; status 1 open, 2 filled, 3 cancelled. */
    public static class Order {
        public final long id;
        public final String orderId;
        public final int user;
        public final Pair pair;
        public final int type;
        public final BigDecimal price;
        public final BigDecimal volume;
        public BigDecimal traded = BigDecimal.ZERO;
        public int status = 1;
        public final long ts;

        Order(long id, int user, Pair pair, int type, BigDecimal price, BigDecimal volume, long ts) {
            this.id = id;
            this.orderId = ts + String.format("%06d", id);
            this.user = user;
            this.pair = pair;
            this.type = type;
            this.price = price;
            this.volume = volume;
            this.ts = ts;
        }

        public BigDecimal left() {
            return volume.subtract(traded);
        }
    }

    public static class Trade {
        public final long id;
        public final BigDecimal price;
        public final BigDecimal volume;
        /** 1: the taker sold, 2: the taker bought. */
        public final int side;
        public final long ts;
        public final Order buy;
        public final Order sell;

        Trade(long id, BigDecimal price, BigDecimal volume, int side, long ts, Order buy, Order sell) {
            this.id = id;
            this.price = price;
            this.volume = volume;
            this.side = side;
            this.ts = ts;
            this.buy = buy;
            this.sell = sell;
        }
    }

    public final Map<String, Coin> coins = new LinkedHashMap<>();
    public final Map<String, Pair> pairs = new LinkedHashMap<>();
    /** The newest app version: a version code above the installed one shows the update dialog. */
    public final Map<String, Object> appVersion = new LinkedHashMap<>();
    /** Maintenance notices; the app shows the first while now is before its end_ts. */
    public final List<Map<String, Object>> pushMessages = new ArrayList<>();
    public BigDecimal usdt2cny = new BigDecimal("7.1");
    /** http://host:port of the server, for the absolute URLs of images and pages. */
    public String site = "";
    /** The spot market on these pairs: place and cancel orders, depth, candles (set up by MarketSide). */
    public Market market;
    /** Home banners, finance-tab banners and notices: {title, image (path on the server), url}. */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> adsites = new ArrayList<>();
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** Home news, newest first: {title, content, source, pubTime, ...}. */
    public final List<Map<String, Object>> news = new ArrayList<>();
    /** News of one coin (the k-line news tab), newest first: {info_id, info_type, title, source, timestamp}. */
    public final Map<String, List<Map<String, Object>>> coinInfos = new HashMap<>();
    /** The coin's "biba" page settings; a coin without one has no such page. */
    public final Map<String, Map<String, Object>> biba = new HashMap<>();
    /** Platform token figures of the home tab (yun_* and *_yunt_*), as the operators publish them. */
    public final Map<String, Object> yunStats = new LinkedHashMap<>();
    public final Map<String, Object> yuntStats = new LinkedHashMap<>();
    private long nextTradeId = 1;
    private long nextOrderId = 1;

    public State() {
        coin(1, "usdt", "Tether", 4);
        coin(2, "btc", "Bitcoin", 8);
        coin(3, "eth", "Ethereum", 8);
        coin(4, "ltc", "Litecoin", 8);
        pair(1, "btc", "usdt", 2, 4, "10");
        pair(2, "eth", "usdt", 2, 4, "10");
        pair(3, "ltc", "usdt", 2, 3, "5");
        pair(4, "eth", "btc", 6, 3, "0.0001");
        long now = now();
        for (String[] b : new String[][]{{"Spot trading", "banner1"}, {"Invite friends", "banner2"}}) {
            banners.add(record("title", b[0], "image", "/img/" + b[1] + ".png", "url", "/page/" + b[1]));
        }
        adsites.add(record("title", "Deposit and trade", "image", "/img/adsite1.png", "url", "/page/adsite1"));
        notices.add(record("title", "ETH/BTC trading opens", "image", "", "url", "/page/notice1"));
        notices.add(record("title", "Trading fee is 0.2%", "image", "", "url", "/page/notice2"));
        for (int i = 0; i < 12; i++) {
            news.add(record("title", "Market brief " + (12 - i), "content", "What moved the market in hour " + (12 - i) + ".",
                    "source", "Exchange news", "pubTime", String.valueOf(now - 3600L * i), "createTime",
                    String.valueOf(now - 3600L * i), "important", i == 0, "mark", "", "status", "ac", "url", ""));
        }
        for (String coin : new String[]{"btc", "eth"}) {
            List<Map<String, Object>> infos = new ArrayList<>();
            for (int i = 0; i < 25; i++) {
                infos.add(record("info_id", coin + (25 - i), "info_type", i % 5 == 0 ? 2 : 1, "title",
                        coin.toUpperCase() + (i % 5 == 0 ? " notice " : " news ") + (25 - i), "source", "Exchange news",
                        "timestamp", now - 7200L * i));
            }
            coinInfos.put(coin, infos);
        }
        biba.put("btc", record("symbol", "btc", "open", 1));
        yunStats.putAll(record("yun_total", "1000000000", "yun_cost", "0.05", "yun_left", "600000000",
                "yun_cur_amount", "400000000", "yun_month_destroy", "120000", "yun_buy_back", "80000",
                "yun_pre_release", "2800", "yun_bonus", "0.0012"));
        yuntStats.putAll(record("bonus_yunt_1wyun", "6958.87", "release_yunt_today", "2800", "buyback_yunt_today",
                "49.2806", "buyback_yunt_total", "132152.736", "release_yunt_total", "268400"));
        appVersion.put("version_code", "1");
        appVersion.put("version_name", "1.0");
        appVersion.put("force", false);
        appVersion.put("describe", "");
        appVersion.put("time", String.valueOf(now()));
    }

    private void coin(int id, String symbol, String name, int precision) {
        coins.put(symbol, new Coin(id, symbol, name, precision));
    }

    private void pair(int id, String coin, String base, int pricePrecision, int volumePrecision, String minAmount) {
        Pair pair = new Pair(id, coins.get(coin), coins.get(base), pricePrecision, volumePrecision, minAmount);
        pairs.put(pair.symbol(), pair);
    }

    static Map<String, Object> record(Object... keysAndValues) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return r;
    }

    public synchronized Pair pair(int id) {
        for (Pair p : pairs.values()) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public synchronized Order order(int user, Pair pair, int type, BigDecimal price, BigDecimal volume, long ts) {
        Order order = new Order(nextOrderId++, user, pair, type, price, volume, ts);
        pair.orders.add(order);
        return order;
    }

    public synchronized Trade trade(Pair pair, BigDecimal price, BigDecimal volume, int side, long ts, Order buy, Order sell) {
        Trade trade = new Trade(nextTradeId++, price, volume, side, ts, buy, sell);
        pair.trades.add(trade);
        return trade;
    }

    /** The quote of a pair over the last 24 hours, in the shape of the app's CoinType. */
    public synchronized Map<String, Object> quote(Pair pair) {
        long since = now() - 24 * 3600;
        BigDecimal open = null, last = BigDecimal.ZERO, max = null, min = null;
        BigDecimal volume = BigDecimal.ZERO, amount = BigDecimal.ZERO;
        for (Trade t : pair.trades) {
            last = t.price;
            if (t.ts < since) {
                continue;
            }
            if (open == null) {
                open = t.price;
            }
            max = max == null || t.price.compareTo(max) > 0 ? t.price : max;
            min = min == null || t.price.compareTo(min) < 0 ? t.price : min;
            volume = volume.add(t.volume);
            amount = amount.add(t.price.multiply(t.volume));
        }
        if (open == null) {
            open = max = min = last;
        }
        double rate = open.signum() == 0 ? 0 : last.subtract(open).multiply(new BigDecimal(100))
                .divide(open, 2, RoundingMode.HALF_UP).doubleValue();
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("base_coin_id", pair.base.id);
        q.put("coin_symbol", pair.base.symbol);
        q.put("coin_id", pair.coin.id);
        q.put("name", pair.coin.symbol + "/" + pair.base.symbol);
        q.put("symbol", pair.symbol());
        q.put("coin_pair", pair.symbol());
        q.put("pair_id", pair.id);
        q.put("rate", rate);
        q.put("cur_price", pair.price(last));
        q.put("volume", pair.volume(volume));
        q.put("amount", pair.price(amount));
        q.put("max_price", pair.price(max));
        q.put("min_price", pair.price(min));
        q.put("open_price", pair.price(open));
        q.put("close_price", pair.price(last));
        q.put("logo", site + "/img/" + pair.coin.symbol + ".png");
        q.put("ts", String.valueOf(now()));
        q.put("price_precision", pair.pricePrecision);
        q.put("volume_precision", pair.volumePrecision);
        return q;
    }

    /** The value of one coin in USDT, from the last trade of its pair with USDT (or through BTC). */
    public synchronized BigDecimal usdtValue(String symbol) {
        if ("usdt".equalsIgnoreCase(symbol)) {
            return BigDecimal.ONE;
        }
        Pair direct = pairs.get(symbol.toLowerCase() + "_usdt");
        if (direct != null && !direct.trades.isEmpty()) {
            return direct.trades.get(direct.trades.size() - 1).price;
        }
        Pair viaBtc = pairs.get(symbol.toLowerCase() + "_btc");
        if (viaBtc != null && !viaBtc.trades.isEmpty()) {
            return viaBtc.trades.get(viaBtc.trades.size() - 1).price.multiply(usdtValue("btc"));
        }
        return BigDecimal.ZERO;
    }

    /** The number the text holds, or null. */
    public static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ok", true);
        reply.put("reason", 0);
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> fail(int reason) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ok", false);
        reply.put("reason", reason);
        reply.put("data", null);
        return reply;
    }
}
