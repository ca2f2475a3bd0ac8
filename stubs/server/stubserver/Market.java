package stubserver;

import com.alibaba.fastjson.JSON;

import org.java_websocket.WebSocket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The spot market of the backend stand-in: limit orders freeze what they may spend in the ledger and match
 * the other side's open orders by price, then time, at the resting order's price; fills move the funds
 * (less the pair's fee on what each side receives). Depth and candles are read off the open orders and the
 * trades, and every change is pushed to the websocket tags that ask for it.
 */
public class Market {
    public static final int SELL = 1;
    public static final int BUY = 2;
    /** The seed users, whose orders make the seed history and keep a book open on every pair. */
    public static final int SEED_MAKER = -1;
    public static final int SEED_TAKER = -2;
    /** Bill type of a fill (the app's bill list names types 1-10 and none for spot trades). */
    public static final String TRADE_BILL = "11";
    /** The k-line periods and their lengths in seconds. */
    static final Map<String, Long> PERIODS = new LinkedHashMap<>();

    static {
        String[] names = {"1min", "5min", "15min", "30min", "1hour", "4hour", "1day", "1week"};
        long[] seconds = {60, 300, 900, 1800, 3600, 14400, 86400, 604800};
        for (int i = 0; i < names.length; i++) {
            PERIODS.put(names[i], seconds[i]);
        }
    }

    private final State state;
    private final Ledger ledger;
    private final PushServer push;
    private final Users users;

    Market(StubServer server) {
        state = server.state;
        ledger = server.ledger;
        push = server.push;
        users = server.users;
    }

    /** Places a limit order now; null when the user's usable balance can't cover it. */
    public State.Order place(int user, State.Pair pair, int type, BigDecimal price, BigDecimal volume) {
        return place(user, pair, type, price, volume, State.now());
    }

    State.Order place(int user, State.Pair pair, int type, BigDecimal price, BigDecimal volume, long ts) {
        synchronized (state) {
            if (!ledger.freeze(user, type == BUY ? pair.base.symbol : pair.coin.symbol,
                    type == BUY ? price.multiply(volume) : volume)) {
                return null;
            }
            State.Order taker = state.order(user, pair, type, price, volume, ts);
            List<State.Trade> trades = new ArrayList<>();
            for (State.Order maker : book(pair, type == BUY ? SELL : BUY)) {
                int cmp = maker.price.compareTo(price);
                if (taker.left().signum() == 0 || (type == BUY ? cmp > 0 : cmp < 0)) {
                    break;
                }
                trades.add(fill(pair, taker, maker, taker.left().min(maker.left()), ts));
            }
            Map<Integer, List<Object>> fills = new LinkedHashMap<>();
            for (State.Trade t : trades) {
                fills.computeIfAbsent(t.buy.user, u -> new ArrayList<>()).add(State.record("type", BUY,
                        "price", pair.price(t.price), "volume", t.volume.doubleValue()));
                fills.computeIfAbsent(t.sell.user, u -> new ArrayList<>()).add(State.record("type", SELL,
                        "price", pair.price(t.price), "volume", t.volume.doubleValue()));
            }
            for (Map.Entry<Integer, List<Object>> e : fills.entrySet()) {
                pushUser(e.getKey(), pair, State.record("type", "usertrade", "data", e.getValue()));
            }
            if (taker.status == 1) {
                pushUser(user, pair, State.record("type", "neworder", "data", State.record("type", type,
                        "price", pair.price(price), "volume", taker.left().doubleValue())));
            }
            pushDepth(pair);
            for (State.Trade t : trades) {
                pushTags(State.record("type", "trade", "data", State.record("tradeid", String.valueOf(t.id),
                        "trade_by", t.side, "timestamp", String.valueOf(t.ts), "price", pair.price(t.price),
                        "volume", pair.volume(t.volume))), "trade:" + pair.symbol());
            }
            if (!trades.isEmpty() && !push.getConnections().isEmpty()) {
                pushTags(State.record("type", "market-coin-quote", "data", state.quote(pair)), "market:" + pair.symbol(),
                        "market-coin-quote:" + pair.symbol(), "summary:" + pair.symbol());
                for (String period : PERIODS.keySet()) {
                    List<Map<String, Object>> bar = candles(pair, period, 1, 0);
                    Map<String, Object> data = State.record("coin_pair", pair.symbol(), "tag", period);
                    data.putAll(bar.get(0));
                    pushTags(State.record("type", "market-kline-stat", "data", data),
                            "market-kline-stat:" + pair.symbol() + "_" + period);
                }
            }
            return taker;
        }
    }

    /** Fills volume of the taker against the maker at the maker's price, moving both users' funds. */
    private State.Trade fill(State.Pair pair, State.Order taker, State.Order maker, BigDecimal volume, long ts) {
        State.Order buy = taker.type == BUY ? taker : maker;
        State.Order sell = taker.type == BUY ? maker : taker;
        BigDecimal amount = maker.price.multiply(volume);
        State.Trade trade = state.trade(pair, maker.price, volume, taker.type, ts, buy, sell);
        String info = pair.symbol() + " trade " + trade.id;
        String coin = pair.coin.symbol;
        String base = pair.base.symbol;
        ledger.spendFrozen(buy.user, base, amount, TRADE_BILL, info);
        ledger.unfreeze(buy.user, base, buy.price.subtract(maker.price).multiply(volume));
        ledger.credit(buy.user, coin, volume.subtract(volume.multiply(pair.feeRate)), TRADE_BILL, info);
        ledger.spendFrozen(sell.user, coin, volume, TRADE_BILL, info);
        ledger.credit(sell.user, base, amount.subtract(amount.multiply(pair.feeRate)), TRADE_BILL, info);
        for (State.Order o : new State.Order[]{buy, sell}) {
            o.traded = o.traded.add(volume);
            if (o.left().signum() == 0) {
                o.status = 2;
            }
        }
        return trade;
    }

    /** Cancels the user's open order, giving back what it still holds frozen; false when there is none. */
    public boolean cancel(int user, String orderId) {
        synchronized (state) {
            for (State.Pair pair : state.pairs.values()) {
                for (State.Order o : pair.orders) {
                    if (o.user == user && o.orderId.equals(orderId) && o.status == 1) {
                        o.status = 3;
                        ledger.unfreeze(user, o.type == BUY ? pair.base.symbol : pair.coin.symbol,
                                o.type == BUY ? o.price.multiply(o.left()) : o.left());
                        pushUser(user, pair, State.record("type", "cancelorder", "data", State.record(
                                "order_id", orderId, "type", o.type, "price", pair.price(o.price),
                                "volume", o.left().doubleValue())));
                        pushDepth(pair);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** Open orders of one side, best first: sells by rising price, buys by falling price, then oldest first. */
    public List<State.Order> book(State.Pair pair, int type) {
        synchronized (state) {
            List<State.Order> book = new ArrayList<>();
            for (State.Order o : pair.orders) {
                if (o.status == 1 && o.type == type) {
                    book.add(o);
                }
            }
            Comparator<State.Order> byPrice = Comparator.comparing(o -> o.price);
            book.sort((type == SELL ? byPrice : byPrice.reversed()).thenComparingLong(o -> o.id));
            return book;
        }
    }

    /** [price, volume] text of the first levels of one side, open orders of the user only if user is not null. */
    public List<String[]> levels(State.Pair pair, int type, int levels, Integer user) {
        Map<String, BigDecimal> byPrice = new LinkedHashMap<>();
        for (State.Order o : book(pair, type)) {
            String price = pair.price(o.price);
            if ((user == null || o.user == user) && (byPrice.containsKey(price) || byPrice.size() < levels)) {
                byPrice.merge(price, o.left(), BigDecimal::add);
            }
        }
        List<String[]> list = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : byPrice.entrySet()) {
            list.add(new String[]{e.getKey(), pair.volume(e.getValue())});
        }
        return list;
    }

    public Map<String, Object> depth(State.Pair pair, int levels) {
        return State.record("bids", levels(pair, BUY, levels, null), "asks", levels(pair, SELL, levels, null));
    }

    /**
     * The last count candles of the period that start before the given time (0: now), oldest first, each
     * {ts, v:[open, close, high, low, volume]}; a period without trades after the first trade repeats the
     * last close with volume 0.
     */
    public List<Map<String, Object>> candles(State.Pair pair, String period, int count, long before) {
        long len = PERIODS.get(period);
        long offset = len == 604800 ? 4 * 86400 : 0; // weeks start on Monday; the epoch was a Thursday
        synchronized (state) {
            List<Map<String, Object>> bars = new ArrayList<>();
            if (pair.trades.isEmpty() || count <= 0) {
                return bars;
            }
            long last = bucket((before > 0 ? before : State.now() + 1) - 1, len, offset);
            long from = Math.max(bucket(pair.trades.get(0).ts, len, offset), last - (count - 1) * len);
            TreeMap<Long, BigDecimal[]> byBucket = new TreeMap<>();
            BigDecimal close = null;
            for (State.Trade t : pair.trades) {
                long b = bucket(t.ts, len, offset);
                if (b < from) {
                    close = t.price;
                } else if (b <= last) {
                    BigDecimal[] v = byBucket.get(b);
                    if (v == null) {
                        byBucket.put(b, new BigDecimal[]{t.price, t.price, t.price, t.price, t.volume});
                    } else {
                        v[1] = t.price;
                        v[2] = v[2].max(t.price);
                        v[3] = v[3].min(t.price);
                        v[4] = v[4].add(t.volume);
                    }
                }
            }
            for (long b = from; b <= last; b += len) {
                BigDecimal[] v = byBucket.get(b);
                if (v == null) {
                    if (close == null) {
                        continue;
                    }
                    v = new BigDecimal[]{close, close, close, close, BigDecimal.ZERO};
                }
                close = v[1];
                bars.add(State.record("ts", String.valueOf(b), "v", new String[]{pair.price(v[0]), pair.price(v[1]),
                        pair.price(v[2]), pair.price(v[3]), pair.volume(v[4])}));
            }
            return bars;
        }
    }

    private static long bucket(long ts, long len, long offset) {
        return Math.floorDiv(ts - offset, len) * len + offset;
    }

    private void pushDepth(State.Pair pair) {
        Map<String, Object> message = State.record("type", "depth", "symbol", pair.symbol(), "data", depth(pair, 20));
        pushTags(message, "depth:" + pair.symbol());
    }

    /** Sends the message once to each connection that holds one of the tags. */
    private void pushTags(Object message, String... tags) {
        String text = JSON.toJSONString(message);
        for (WebSocket conn : push.getConnections()) {
            Set<String> own = push.tagsOf(conn);
            for (String tag : tags) {
                if (own != null && own.contains(tag) && conn.isOpen()) {
                    conn.send(text);
                    break;
                }
            }
        }
    }

    /** Sends the message to the user's connections that watch the pair (one of the user's token tags and depth:pair). */
    private void pushUser(int user, State.Pair pair, Object message) {
        String text = JSON.toJSONString(message);
        for (WebSocket conn : push.getConnections()) {
            Set<String> own = push.tagsOf(conn);
            if (own == null || !own.contains("depth:" + pair.symbol()) || !conn.isOpen()) {
                continue;
            }
            for (String tag : own) {
                if (tag.startsWith("token:") && Integer.valueOf(user).equals(userOfToken(tag.substring(6)))) {
                    conn.send(text);
                    break;
                }
            }
        }
    }

    private Integer userOfToken(String token) {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("token", Collections.singletonList(token));
        return users.userOf(new StubServer.Request("", headers, new byte[0]));
    }

    /**
     * Seed: the seed users get funds, trade each pair around a start price every hour over the last five
     * days and every two minutes over the last two hours (the taker side alternating), then leave six levels
     * of open orders on both sides of the last price.
     */
    void seed() {
        for (String coin : state.coins.keySet()) {
            ledger.credit(SEED_MAKER, coin, new BigDecimal("1000000000"), "1", "seed funds");
            ledger.credit(SEED_TAKER, coin, new BigDecimal("1000000000"), "1", "seed funds");
        }
        String[][] seeds = {{"btc_usdt", "65000", "0.01"}, {"eth_usdt", "3400", "0.1"}, {"ltc_usdt", "82", "1"},
                {"eth_btc", "0.0523", "0.1"}};
        long now = State.now();
        List<Long> times = new ArrayList<>();
        for (long ts = now - 120 * 3600; ts < now - 7200; ts += 3600) {
            times.add(ts);
        }
        for (long ts = now - 7200; ts < now; ts += 120) {
            times.add(ts);
        }
        for (String[] s : seeds) {
            State.Pair pair = state.pairs.get(s[0]);
            BigDecimal start = new BigDecimal(s[1]);
            BigDecimal unit = new BigDecimal(s[2]);
            BigDecimal price = start;
            for (int i = 0; i < times.size(); i++) {
                long ts = times.get(i);
                double swing = 0.03 * Math.sin((ts - now) / 32400.0) + 0.003 * ((i * 7) % 5 - 2);
                price = start.multiply(BigDecimal.valueOf(1 + swing)).setScale(pair.pricePrecision, RoundingMode.HALF_UP);
                BigDecimal volume = unit.multiply(BigDecimal.valueOf(i % 5 + 1));
                int makerSide = i % 2 == 0 ? SELL : BUY;
                place(SEED_MAKER, pair, makerSide, price, volume, ts);
                place(SEED_TAKER, pair, makerSide == SELL ? BUY : SELL, price, volume, ts);
            }
            BigDecimal step = price.multiply(new BigDecimal("0.001"));
            for (int k = 1; k <= 6; k++) {
                BigDecimal volume = unit.multiply(BigDecimal.valueOf(k));
                BigDecimal away = step.multiply(BigDecimal.valueOf(k));
                place(SEED_MAKER, pair, SELL, price.add(away).setScale(pair.pricePrecision, RoundingMode.UP), volume, now);
                place(SEED_MAKER, pair, BUY, price.subtract(away).setScale(pair.pricePrecision, RoundingMode.DOWN), volume, now);
            }
        }
    }
}
