package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's market side: pairs, quotes, depth, trades, k-lines, spot orders and balances,
 * and the home tab's banners, notices, news and figures (see the app's api.ApiUtils for the callers).
 */
class MarketSide {
    static final int NO_TOKEN = 401;
    static final int WRONG_TRADE_PASSWORD = 116;
    static final int BELOW_MIN_AMOUNT = 1016;
    static final int BAD_ORDER = 1001;
    static final int SHORT_BALANCE = 1002;
    static final int ORDERS_CLOSED = 1003;
    static final int NO_SUCH_ORDER = 1004;
    static final int PAGE = 10;

    static void register(StubServer server) {
        State state = server.state;
        state.site = "http://" + server.address();
        Market market = new Market(server);
        state.market = market;
        market.seed();

        server.route("/api/base/coins/pair", req -> {
            State.Pair pair = pairOf(state, req.param("symbol"));
            if (pair == null) {
                return State.fail(BAD_ORDER);
            }
            return State.ok(State.record("pair_id", pair.id, "base_coin_id", pair.base.id, "coin_id", pair.coin.id,
                    "symbol", pair.symbol(), "name", pair.coin.symbol + "/" + pair.base.symbol,
                    "min_trade_amount", pair.minTradeAmount.toPlainString(),
                    "min_trade_volume", BigDecimal.ONE.movePointLeft(pair.volumePrecision).toPlainString(),
                    "trade_fee_rate", pair.feeRate.toPlainString(), "price_precision", pair.pricePrecision,
                    "volume_precision", pair.volumePrecision, "allow_trade", 1, "allow_order", pair.allowOrder,
                    "display", 1, "logo", state.site + "/img/" + pair.coin.symbol + ".png"));
        });
        server.route("/api/base/coins/pairdesc", req -> {
            State.Pair pair = pairOf(state, req.param("symbol"));
            if (pair == null) {
                return State.ok(State.record("description", null));
            }
            String table = "<table><tr><td>Symbol</td><td>" + pair.coin.symbol.toUpperCase() + "</td></tr>"
                    + "<tr><td>Quote coin</td><td>" + pair.base.symbol.toUpperCase() + "</td></tr>"
                    + "<tr><td>Trading fee</td><td>" + pair.feeRate.movePointRight(2).stripTrailingZeros().toPlainString()
                    + "%</td></tr><tr><td>Minimum order</td><td>" + pair.minTradeAmount.toPlainString() + " "
                    + pair.base.symbol.toUpperCase() + "</td></tr></table>";
            String html = "<p>" + pair.coin.name + "</p><p>" + pair.coin.name + " (" + pair.coin.symbol.toUpperCase()
                    + ") trades against " + pair.base.name + " on " + pair.title() + ".</p>" + table;
            return State.ok(State.record("description", State.record("en", html, "zh-cn", html, "zh-hk", html)));
        });
        server.route("/api/base/coins/list", req -> {
            String base = req.param("base");
            List<Object> list = new ArrayList<>();
            synchronized (state) {
                for (State.Coin coin : state.coins.values()) {
                    String quote = "";
                    int minPrecision = coin.precision;
                    for (State.Pair pair : state.pairs.values()) {
                        if (pair.coin == coin && (base == null || base.equalsIgnoreCase(pair.base.symbol))) {
                            quote = quote.isEmpty() ? pair.base.symbol : quote;
                            minPrecision = Math.min(minPrecision, pair.volumePrecision);
                        }
                    }
                    if (base == null || !quote.isEmpty()) {
                        list.add(State.record("name", coin.name, "logo", state.site + "/img/" + coin.symbol + ".png",
                                "symbol", coin.symbol, "base", quote, "coin_id", coin.id, "precision", coin.precision,
                                "min_precision", minPrecision));
                    }
                }
            }
            return State.ok(list);
        });
        server.route("/api/market/trade/info", req -> {
            State.Pair pair = pairOf(state, req.param("symbol"));
            return pair == null ? State.fail(BAD_ORDER) : State.ok(state.quote(pair));
        });
        server.route("/api/market/depth", req -> {
            State.Pair pair = pairOf(state, req.param("symbol"));
            if (pair == null) {
                return State.fail(BAD_ORDER);
            }
            Map<String, Object> reply = State.ok(market.depth(pair, req.intParam("level", 10)));
            reply.put("symbol", pair.symbol());
            reply.put("type", "depth");
            return reply;
        });
        server.route("/api/order/trade/recent", req -> {
            State.Pair pair = state.pair(req.intParam("pair_id", 0));
            List<Object> list = new ArrayList<>();
            if (pair != null) {
                synchronized (state) {
                    for (int i = pair.trades.size() - 1; i >= 0 && list.size() < PAGE; i--) {
                        State.Trade t = pair.trades.get(i);
                        list.add(State.record("id", t.id, "trade_id", String.valueOf(t.id), "pair_id", pair.id,
                                "price", pair.price(t.price), "volume", pair.volume(t.volume), "trade_by", t.side,
                                "timestamp", String.valueOf(t.ts)));
                    }
                }
            }
            return State.ok(State.record("count", list.size(), "list", list));
        });
        server.route("/api/market/trade/kline", req -> {
            State.Pair pair = pairOf(state, req.param("symbol"));
            String type = req.param("type");
            if (pair == null || !Market.PERIODS.containsKey(type)) {
                return State.fail(BAD_ORDER);
            }
            Map<String, Object> reply = State.ok(market.candles(pair, type, req.intParam("count", 300),
                    req.intParam("start", 0)));
            reply.put("ts", String.valueOf(State.now()));
            return reply;
        });
        server.route("/api/base/biba/config", req -> State.ok(state.biba.get(lower(req.param("symbol")))));
        server.route("/api/base/info/config/status", req ->
                State.ok(state.coinInfos.containsKey(lower(req.param("symbol"))) ? 1 : 0));
        server.route("/api/base/info/list", req -> {
            List<Map<String, Object>> infos = state.coinInfos.getOrDefault(lower(req.param("symbol")),
                    Collections.emptyList());
            int size = Math.max(1, req.intParam("page_size", 20));
            int from = Math.min(infos.size(), (Math.max(1, req.intParam("page", 1)) - 1) * size);
            return State.ok(State.record("total", infos.size(),
                    "list", new ArrayList<>(infos.subList(from, Math.min(infos.size(), from + size)))));
        });

        server.route("/api/order/buy", req -> placeOrder(server, req, Market.BUY));
        server.route("/api/order/sell", req -> placeOrder(server, req, Market.SELL));
        server.route("/api/order/cancel", req -> {
            Integer user = server.users.userOf(req);
            if (user == null) {
                return State.fail(NO_TOKEN);
            }
            return market.cancel(user, String.valueOf(req.param("order_id"))) ? State.ok(null) : State.fail(NO_SUCH_ORDER);
        });
        server.route("/api/order/unfinished", req ->
                orderPage(server, req, o -> o.status == 1, null));
        server.route("/api/order/history", req ->
                orderPage(server, req, o -> o.status != 1, month(req.param("yearmonth"))));
        server.route("/api/order/trade/history", req -> {
            Integer user = server.users.userOf(req);
            if (user == null) {
                return State.fail(NO_TOKEN);
            }
            int pairId = req.intParam("pair_id", 0);
            long[] month = month(req.param("yearmonth"));
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (state) {
                for (State.Pair pair : state.pairs.values()) {
                    for (State.Trade t : pair.trades) {
                        State.Order own = t.buy.user == user ? t.buy : t.sell.user == user ? t.sell : null;
                        if (own != null && (pairId == 0 || pair.id == pairId) && within(t.ts, month)) {
                            rows.add(State.record("id", t.id, "trade_id", String.valueOf(t.id), "order_id", own.orderId,
                                    "pair_id", pair.id, "pair_name", pair.title(), "name", pair.coin.symbol.toUpperCase(),
                                    "type", own.type, "price", pair.price(t.price), "volume", pair.volume(t.volume),
                                    "amount", pair.price(t.price.multiply(t.volume)), "status", 2,
                                    "timestamp", t.ts, "user_id", user));
                        }
                    }
                }
            }
            return page(rows, req.longParam("start"));
        });
        server.route("/api/order/unfinished/by/price", req -> {
            Integer user = server.users.userOf(req);
            if (user == null) {
                return State.fail(NO_TOKEN);
            }
            State.Pair pair = pairOf(state, req.param("symbol"));
            if (pair == null) {
                return State.fail(BAD_ORDER);
            }
            int count = req.intParam("count", 100);
            return State.ok(State.record("asks", ownLevels(market, pair, Market.SELL, count, user),
                    "bids", ownLevels(market, pair, Market.BUY, count, user)));
        });
        server.route("/api/coin/balance", req -> {
            Integer user = server.users.userOf(req);
            if (user == null) {
                return State.fail(NO_TOKEN);
            }
            String cid = req.param("cid");
            BigDecimal totalUsdt = BigDecimal.ZERO;
            List<Object> coins = new ArrayList<>();
            for (State.Coin coin : state.coins.values()) {
                Ledger.Balance b = server.ledger.balance(user, coin.symbol);
                BigDecimal total = b.usable.add(b.frozen);
                totalUsdt = totalUsdt.add(total.multiply(state.usdtValue(coin.symbol)));
                if (cid == null || cid.isEmpty() || cid.equals(String.valueOf(coin.id))) {
                    Map<String, Object> row = State.record("id", coin.id, "coin_id", coin.id, "symbol", coin.symbol, "name", coin.name,
                            "logo", state.site + "/img/" + coin.symbol + ".png", "precision", coin.precision,
                            "usable", amount(b.usable, coin.precision), "freezed", amount(b.frozen, coin.precision),
                            "total", amount(total, coin.precision));
                    row.putAll(AssetSide.settings(server.assets.settings(coin.symbol)));
                    coins.add(row);
                }
            }
            return State.ok(State.record("total_usdt", amount(totalUsdt, 2), "coin", coins));
        });

        server.route("/api/base/banner", req -> State.ok(withSite(state, state.banners)));
        server.route("/api/base/adsite", req -> State.ok(withSite(state, state.adsites)));
        server.route("/api/base/notice", req -> State.ok(withSite(state, state.notices)));
        server.route("/api/base/app/infomations", req -> {
            long start = req.longParam("start");
            int count = req.intParam("count", 10);
            List<Object> news = new ArrayList<>();
            for (Map<String, Object> n : state.news) {
                if (news.size() < count && (start == 0 || Long.parseLong((String) n.get("pubTime")) < start)) {
                    news.add(n);
                }
            }
            return State.ok(State.record("news", news));
        });
        server.route("/api/coin/bonus/yun/today/stat", req -> {
            BigDecimal traded = BigDecimal.ZERO;
            for (State.Pair pair : state.pairs.values()) {
                traded = traded.add(new BigDecimal((String) state.quote(pair).get("amount"))
                        .multiply(state.usdtValue(pair.base.symbol)));
            }
            Map<String, Object> stats = State.record();
            stats.putAll(state.yunStats);
            stats.put("trade_amount", amount(traded, 2));
            return State.ok(stats);
        });
        server.route("/api/coin/yunt/today/stat", req -> State.ok(state.yuntStats));

        for (String coin : state.coins.keySet()) {
            byte[] png = png(coin, 64, 64);
            server.route("/img/" + coin + ".png", req -> png);
        }
        for (List<Map<String, Object>> ads : List.of(state.banners, state.adsites, state.notices)) {
            for (Map<String, Object> ad : ads) {
                String image = (String) ad.get("image");
                if (!image.isEmpty()) {
                    byte[] png = png(image, 640, 240);
                    server.route(image, req -> png);
                }
            }
        }
    }

    private static Object placeOrder(StubServer server, StubServer.Request req, int type) {
        State state = server.state;
        Integer user = server.users.userOf(req);
        if (user == null) {
            return State.fail(NO_TOKEN);
        }
        if (!server.users.tradePasswordMatches(user, req.header("Tradepwd"))) {
            return State.fail(WRONG_TRADE_PASSWORD);
        }
        State.Pair pair = state.pair(req.intParam("pair_id", 0));
        BigDecimal price = State.decimal(req.param("price"));
        BigDecimal volume = State.decimal(req.param("volume"));
        if (pair == null || price == null || volume == null || price.signum() <= 0 || volume.signum() <= 0
                || price.stripTrailingZeros().scale() > pair.pricePrecision
                || volume.stripTrailingZeros().scale() > pair.volumePrecision) {
            return State.fail(BAD_ORDER);
        }
        if (pair.allowOrder == 0) {
            return State.fail(ORDERS_CLOSED);
        }
        if (price.multiply(volume).compareTo(pair.minTradeAmount) < 0) {
            return State.fail(BELOW_MIN_AMOUNT);
        }
        State.Order order = state.market.place(user, pair, type, price, volume);
        return order == null ? State.fail(SHORT_BALANCE) : State.ok(State.record("order_id", order.orderId));
    }

    /** A page of the user's orders (all pairs when pair_id is 0) that pass the filter, in the month if one is given. */
    private static Object orderPage(StubServer server, StubServer.Request req,
                                    java.util.function.Predicate<State.Order> filter, long[] month) {
        Integer user = server.users.userOf(req);
        if (user == null) {
            return State.fail(NO_TOKEN);
        }
        int pairId = req.intParam("pair_id", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (server.state) {
            for (State.Pair pair : server.state.pairs.values()) {
                for (State.Order o : pair.orders) {
                    if (o.user == user && (pairId == 0 || pair.id == pairId) && filter.test(o) && within(o.ts, month)) {
                        rows.add(State.record("id", o.id, "order_id", o.orderId, "name", pair.coin.symbol.toUpperCase(),
                                "type", o.type, "pair_id", pair.id, "pair_name", pair.title(), "price", pair.price(o.price),
                                "volume", pair.volume(o.volume), "trade_volume", pair.volume(o.traded),
                                "amount", pair.price(o.price.multiply(o.volume)), "trade_id", "", "status", o.status,
                                "timestamp", o.ts, "user_id", user));
                    }
                }
            }
        }
        return page(rows, req.longParam("start"));
    }

    /** Rows newest (highest id) first, those below the cursor when it is not 0: their count and the first ten. */
    private static Object page(List<Map<String, Object>> rows, long start) {
        rows.removeIf(r -> start > 0 && (Long) r.get("id") >= start);
        rows.sort(Comparator.comparing((Map<String, Object> r) -> (Long) r.get("id")).reversed());
        return State.ok(State.record("count", rows.size(), "list", new ArrayList<>(rows.subList(0, Math.min(PAGE, rows.size())))));
    }

    private static List<Object> ownLevels(Market market, State.Pair pair, int type, int count, int user) {
        List<Object> list = new ArrayList<>();
        for (String[] level : market.levels(pair, type, count, user)) {
            list.add(State.record("price", level[0], "volume", Double.parseDouble(level[1])));
        }
        return list;
    }

    /** [start, end) in epoch seconds of the month "yyyyMM" (or "yyyy-MM"), null when there is none. */
    private static long[] month(String yearmonth) {
        String digits = yearmonth == null ? "" : yearmonth.replaceAll("[^0-9]", "");
        YearMonth ym;
        try {
            ym = YearMonth.of(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)));
        } catch (RuntimeException e) {
            return null;
        }
        ZoneId zone = ZoneId.systemDefault();
        return new long[]{ym.atDay(1).atStartOfDay(zone).toEpochSecond(),
                ym.plusMonths(1).atDay(1).atStartOfDay(zone).toEpochSecond()};
    }

    private static boolean within(long ts, long[] month) {
        return month == null || (ts >= month[0] && ts < month[1]);
    }

    private static List<Object> withSite(State state, List<Map<String, Object>> ads) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> ad : ads) {
            Map<String, Object> copy = State.record();
            copy.putAll(ad);
            for (String key : new String[]{"image", "url"}) {
                String path = (String) ad.get(key);
                copy.put(key, path.isEmpty() ? "" : state.site + path);
            }
            list.add(copy);
        }
        return list;
    }

    private static State.Pair pairOf(State state, String symbol) {
        return symbol == null ? null : state.pairs.get(symbol.toLowerCase());
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    private static String amount(BigDecimal value, int precision) {
        return value.setScale(precision, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /** A plain PNG (a disc for logos, a two-tone band for banners) coloured after its name. */
    private static byte[] png(String name, int width, int height) {
        int[] palette = {0xF7931A, 0x627EEA, 0x26A17B, 0xA6A9AA, 0x3F7FBF, 0xE0604F, 0x8E6CCF};
        int color = palette[Math.floorMod(name.hashCode(), palette.length)];
        int darker = (color >> 1) & 0x7F7F7F;
        int[] rgb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx = 2 * x - width + 1, dy = 2 * y - height + 1;
                boolean disc = width == height;
                rgb[y * width + x] = disc ? (dx * dx + dy * dy < width * width ? color : 0xFFFFFF)
                        : (y < height * 2 / 3 ? color : darker);
            }
        }
        return Png.encode(width, height, rgb);
    }
}
