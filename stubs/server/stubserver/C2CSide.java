package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for C2C (see {@link C2C}): ads, taking them, the trade's steps, payment
 * methods, order lists and the trade chat. Failures answer {"ok":false,"reason":&lt;a code of C2C&gt;}.
 */
class C2CSide {
    interface Handler {
        Object handle(StubServer.Request req, int user);
    }

    static void register(StubServer server) {
        C2C c2c = new C2C(server);
        State state = server.state;
        Users users = server.users;

        authed(server, c2c, "/api/base/c2c/unfinished", (req, user) -> {
            State.Coin coin = coin(state, req.param("coin_id"));
            boolean sell = !"2".equals(req.param("type"));
            List<C2C.Ad> ads = new ArrayList<>();
            for (C2C.Ad ad : c2c.ads.values()) {
                if (ad.coin == coin && ad.sell == sell && !ad.cancelled && ad.left().signum() > 0) {
                    ads.add(ad);
                }
            }
            Comparator<C2C.Ad> byPrice = Comparator.comparing(ad -> ad.price);
            ads.sort(sell ? byPrice : byPrice.reversed());
            List<Object> rows = new ArrayList<>();
            for (C2C.Ad ad : ads) {
                rows.add(adRow(server, c2c, ad));
            }
            return State.ok(page(req, rows));
        });
        authed(server, c2c, "/api/base/c2c/order/info", (req, user) -> {
            C2C.Ad ad = c2c.ad(req.param("order_id"));
            return ad == null ? State.fail(C2C.NO_SUCH_AD) : State.ok(State.record("order", adRow(server, c2c, ad)));
        });
        authed(server, c2c, "/api/base/c2c/buy", (req, user) -> {
            tradePassword(users, req, user);
            C2C.Trade trade = c2c.take(user, req.param("order_id"), true, State.decimal(req.param("volume")), null);
            return State.ok(State.record("trade_id", trade.tradeId));
        });
        authed(server, c2c, "/api/base/c2c/sell", (req, user) -> {
            tradePassword(users, req, user);
            C2C.Pay pay = c2c.payOf(user, req.intParam("pay_id", 0));
            C2C.Trade trade = c2c.take(user, req.param("order_id"), false, State.decimal(req.param("volume")), pay);
            return State.ok(State.record("trade_id", trade.tradeId));
        });
        authed(server, c2c, "/api/base/c2c/business/check", (req, user) -> {
            if (!c2c.isMerchant(user)) {
                return State.fail(C2C.NOT_MERCHANT);
            }
            State.Coin coin = coin(state, req.param("coin_id"));
            return State.ok(State.record("userId", String.valueOf(user), "feeRate", c2c.feeRate.toPlainString(),
                    "currency", c2c.currency, "symbol", coin == null ? "" : coin.symbol, "coinId", coin == null ? 0 : coin.id));
        });
        authed(server, c2c, "/api/base/c2c/business/buy", (req, user) -> postAd(server, c2c, req, user, false));
        authed(server, c2c, "/api/base/c2c/business/sell", (req, user) -> postAd(server, c2c, req, user, true));
        authed(server, c2c, "/api/base/c2c/business/cancel", (req, user) -> {
            c2c.cancelAd(user, req.param("order_id"));
            return State.ok(null);
        });
        authed(server, c2c, "/api/base/c2c/order/list", (req, user) -> {
            State.Coin coin = coin(state, req.param("coin_id"));
            List<Object> rows = new ArrayList<>();
            for (C2C.Ad ad : c2c.ads.values()) {
                if (ad.user == user && (coin == null || ad.coin == coin)) {
                    rows.add(0, State.record("orderId", ad.orderId, "tradeId", "", "coinId", ad.coin.id,
                            "symbol", ad.coin.symbol, "volume", volume(ad.coin, ad.volume),
                            "tradeVolume", volume(ad.coin, ad.traded), "price", money(ad.price), "currency", c2c.currency,
                            "payType", 1, "status", ad.status(), "type", ad.sell ? 1 : 0, "payStatus", 0,
                            "orderType", 2, "createTime", String.valueOf(ad.createTime)));
                }
            }
            return State.ok(page(req, rows));
        });
        authed(server, c2c, "/api/base/c2c/trade/list", (req, user) -> {
            State.Coin coin = coin(state, req.param("coin_id"));
            List<Object> rows = new ArrayList<>();
            for (C2C.Trade t : c2c.trades.values()) {
                if ((t.buyer == user || t.seller == user) && (coin == null || t.ad.coin == coin)) {
                    boolean done = t.status == 1 || t.status == 5;
                    rows.add(0, State.record("orderId", t.ad.orderId, "tradeId", t.tradeId, "coinId", t.ad.coin.id,
                            "symbol", t.ad.coin.symbol, "volume", volume(t.ad.coin, t.volume),
                            "tradeVolume", volume(t.ad.coin, done ? t.volume : BigDecimal.ZERO),
                            "price", money(t.ad.price), "amount", money(t.amount()), "currency", c2c.currency,
                            "payType", 1, "status", t.status, "type", t.buyer == user ? 0 : 1, "payStatus", t.payStatus,
                            "orderType", 2, "createTime", String.valueOf(t.createTime)));
                }
            }
            return State.ok(page(req, rows));
        });
        authed(server, c2c, "/api/base/c2c/trade/info", (req, user) -> {
            C2C.Trade t = c2c.tradeOf(user, req.param("trade_id"));
            boolean buyer = t.buyer == user;
            Map<String, Object> pay = t.pay == null ? null : State.record("realName", users.realName(t.seller),
                    "account", t.pay.account, "channelName", t.pay.channelName, "info", t.pay.info,
                    "remark", t.tradeId.substring(t.tradeId.length() - 6));
            Map<String, Object> trade = State.record("tradeId", t.tradeId, "orderId", t.ad.orderId,
                    "coinId", t.ad.coin.id, "symbol", t.ad.coin.symbol, "status", t.status, "payStatus", t.payStatus,
                    "payType", 1, "type", buyer ? 0 : 1, "createTime", String.valueOf(t.createTime),
                    "buyerId", t.buyer, "sellerId", t.seller, "buyerRealName", users.realName(t.buyer),
                    "sellerRealName", users.realName(t.seller), "realName", users.realName(buyer ? t.seller : t.buyer),
                    "price", money(t.ad.price), "volume", volume(t.ad.coin, t.volume), "amount", money(t.amount()),
                    "payInfo", pay);
            return State.ok(State.record("trade", trade, "ts", String.valueOf(State.now())));
        });
        authed(server, c2c, "/api/base/c2c/trade/confirm", (req, user) -> {
            String tradeId = req.param("trade_id");
            String type = String.valueOf(req.param("type"));
            if (type.equals("pay_confirm")) {
                c2c.markPaid(user, tradeId);
            } else if (type.equals("trade_finish")) {
                c2c.tradeOf(user, tradeId);
                tradePassword(users, req, user);
                c2c.confirmReceipt(user, tradeId);
            } else if (type.equals("appeal")) {
                c2c.appeal(user, tradeId);
            } else {
                return State.fail(C2C.BAD_REQUEST);
            }
            return State.ok(null);
        });
        authed(server, c2c, "/api/base/c2c/chat/list", (req, user) -> State.ok(c2c.readChat(user, req.param("trade_id"))));
        authed(server, c2c, "/api/base/c2c/chat/add", (req, user) -> {
            c2c.say(user, req.param("trade_id"), req.param("message"));
            return State.ok(null);
        });
        authed(server, c2c, "/api/base/c2c/chat/count", (req, user) -> {
            Map<String, Object> counts = new LinkedHashMap<>();
            for (String tid : String.valueOf(req.param("tids")).split(",")) {
                C2C.Trade t = c2c.trade(tid.trim());
                if (t != null && (t.buyer == user || t.seller == user)) {
                    counts.put(t.tradeId, c2c.unread(user, t.tradeId));
                }
            }
            return State.ok(counts);
        });
        authed(server, c2c, "/api/base/pay/list", (req, user) -> {
            String only = req.param("pay_id");
            List<Object> list = new ArrayList<>();
            for (C2C.Pay pay : c2c.pays) {
                if (pay.user == user && (C2C.empty(only) || only.trim().equals(String.valueOf(pay.id)))) {
                    list.add(State.record("payId", pay.id, "userId", String.valueOf(user), "type", 1,
                            "realName", users.realName(user), "account", pay.account, "channelName", pay.channelName,
                            "info", pay.info));
                }
            }
            return State.ok(list);
        });
        authed(server, c2c, "/api/base/pay/add", (req, user) -> {
            C2C.Pay pay = c2c.addPay(user, req.param("channel_name"), req.param("account"), req.param("info"));
            return State.ok(State.record("pay_id", String.valueOf(pay.id)));
        });
        authed(server, c2c, "/api/base/pay/del", (req, user) -> {
            c2c.deletePay(user, req.intParam("pay_id", 0));
            return State.ok(null);
        });
    }

    private static Object postAd(StubServer server, C2C c2c, StubServer.Request req, int user, boolean sell) {
        if (!c2c.isMerchant(user)) {
            return State.fail(C2C.NOT_MERCHANT);
        }
        tradePassword(server.users, req, user);
        C2C.Pay pay = sell ? c2c.payOf(user, req.intParam("pay_id", 0)) : null;
        C2C.Ad ad = c2c.postAd(user, coin(server.state, req.param("coin_id")), sell, State.decimal(req.param("price")),
                State.decimal(req.param("volume")), State.decimal(req.param("min_volume")), State.decimal(req.param("max_volume")), pay);
        return State.ok(State.record("order_id", ad.orderId));
    }

    /** An ad in the shape of the app's C2Coin. */
    private static Map<String, Object> adRow(StubServer server, C2C c2c, C2C.Ad ad) {
        BigDecimal cny = ad.price.multiply(ad.left());
        return State.record("orderId", ad.orderId, "coinId", String.valueOf(ad.coin.id), "userId", String.valueOf(ad.user),
                "realName", server.users.realName(ad.user), "symbol", ad.coin.symbol, "currency", c2c.currency,
                "price", money(ad.price), "volume", volume(ad.coin, ad.volume), "tradeVolume", volume(ad.coin, ad.traded),
                "minVolume", volume(ad.coin, ad.min), "maxVolume", volume(ad.coin, ad.max), "payType", 1,
                "orderType", ad.sell ? "1" : "2", "status", String.valueOf(ad.status()),
                "createTime", String.valueOf(ad.createTime), "cny", money(cny),
                "usdt", money(ad.left().multiply(server.state.usdtValue(ad.coin.symbol))));
    }

    /** The p-th page (from 1) of ps rows, with the count of all. */
    private static Map<String, Object> page(StubServer.Request req, List<Object> rows) {
        int p = Math.max(1, req.intParam("p", 0)), ps = req.intParam("ps", 0);
        ps = ps > 0 ? ps : 10;
        int from = Math.min(rows.size(), (p - 1) * ps);
        return State.record("total", rows.size(), "list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + ps))));
    }

    private static void tradePassword(Users users, StubServer.Request req, int user) {
        if (!users.tradePasswordMatches(user, req.header("Tradepwd"))) {
            throw new C2C.Refused(C2C.TRADE_PASSWORD_WRONG);
        }
    }

    private static void authed(StubServer server, C2C c2c, String path, Handler handler) {
        server.route(path, req -> {
            Integer user = server.users.userOf(req);
            if (user == null) {
                return State.fail(C2C.TOKEN_INVALID);
            }
            try {
                synchronized (c2c) {
                    c2c.expire();
                    return handler.handle(req, user);
                }
            } catch (C2C.Refused e) {
                return State.fail(e.reason);
            }
        });
    }

    private static State.Coin coin(State state, String id) {
        for (State.Coin coin : state.coins.values()) {
            if (String.valueOf(coin.id).equals(id == null ? null : id.trim())) {
                return coin;
            }
        }
        return null;
    }

    private static String volume(State.Coin coin, BigDecimal value) {
        return value.setScale(coin.precision, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.DOWN).toPlainString();
    }
}
