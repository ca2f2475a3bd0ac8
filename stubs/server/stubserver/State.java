package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in's state: app configuration, notices, coins, pairs and the trades made on them. */
public class State {
    public static class Coin {
        public final int id;
        public final String symbol;
        public final String name;

        Coin(int id, String symbol, String name) {
            this.id = id;
            this.symbol = symbol;
            this.name = name;
        }
    }

    public static class Pair {
        public final int id;
        public final Coin coin;
        public final Coin base;
        public int pricePrecision = 4;
        public int volumePrecision = 4;
        public final List<Trade> trades = new ArrayList<>();

        Pair(int id, Coin coin, Coin base) {
            this.id = id;
            this.coin = coin;
            this.base = base;
        }

        public String symbol() {
            return coin.symbol + "_" + base.symbol;
        }
    }

    public static class Trade {
        public final long id;
        public final BigDecimal price;
        public final BigDecimal volume;
        /** 1: the taker sold, 2: the taker bought. */
        public final int side;
        public final long ts;

        Trade(long id, BigDecimal price, BigDecimal volume, int side, long ts) {
            this.id = id;
            this.price = price;
            this.volume = volume;
            this.side = side;
            this.ts = ts;
        }
    }

    public final Map<String, Coin> coins = new LinkedHashMap<>();
    public final Map<String, Pair> pairs = new LinkedHashMap<>();
    /** The newest app version: a version code above the installed one shows the update dialog. */
    public final Map<String, Object> appVersion = new LinkedHashMap<>();
    /** Maintenance notices; the app shows the first while now is before its end_ts. */
    public final List<Map<String, Object>> pushMessages = new ArrayList<>();
    public BigDecimal usdt2cny = new BigDecimal("7.1");
    private long nextTradeId = 1;

    public State() {
        coin(1, "usdt", "Tether");
        coin(2, "btc", "Bitcoin");
        coin(3, "eth", "Ethereum");
        coin(4, "ltc", "Litecoin");
        pair(1, "btc", "usdt", "64800", "65000", "65250");
        pair(2, "eth", "usdt", "3400", "3390", "3420.5");
        pair(3, "ltc", "usdt", "80", "82.25");
        pair(4, "eth", "btc", "0.052", "0.0525");
        appVersion.put("version_code", "1");
        appVersion.put("version_name", "1.0");
        appVersion.put("force", false);
        appVersion.put("describe", "");
        appVersion.put("time", String.valueOf(now()));
    }

    private void coin(int id, String symbol, String name) {
        coins.put(symbol, new Coin(id, symbol, name));
    }

    /** Adds a pair with a few seed trades at the given prices, an hour apart and ending now. */
    private void pair(int id, String coin, String base, String... prices) {
        Pair pair = new Pair(id, coins.get(coin), coins.get(base));
        pairs.put(pair.symbol(), pair);
        long ts = now() - 3600L * prices.length;
        for (String price : prices) {
            trade(pair, new BigDecimal(price), BigDecimal.ONE, 2, ts += 3600);
        }
    }

    public synchronized Trade trade(Pair pair, BigDecimal price, BigDecimal volume, int side, long ts) {
        Trade trade = new Trade(nextTradeId++, price, volume, side, ts);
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
        q.put("cur_price", last.toPlainString());
        q.put("volume", volume.toPlainString());
        q.put("amount", amount.toPlainString());
        q.put("max_price", max.toPlainString());
        q.put("min_price", min.toPlainString());
        q.put("open_price", open.toPlainString());
        q.put("close_price", last.toPlainString());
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
