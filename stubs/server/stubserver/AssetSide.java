package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * The backend stand-in's endpoints for assets (see {@link Assets}): deposit addresses and logs, saved
 * addresses, withdrawals, transfers, the statement, rewards and prizes. The balance list is MarketSide's
 * /api/coin/balance, which adds {@link #settings}. Failures answer {"ok":false,"reason":&lt;a code below&gt;}.
 */
class AssetSide {
    static final int BAD_REQUEST = 400;
    static final int TOKEN_INVALID = 401;
    static final int SMS_CODE_WRONG = 102;
    static final int GOOGLE_CODE_WRONG = 110;
    static final int TRADE_PASSWORD_WRONG = 116;
    /** Withdrawals need an approved identity (status 2). */
    static final int IDENTITY_NOT_APPROVED = 122;
    /** Above max_withdraw / max_give, below min_withdraw / min_give (or not above the fee). */
    static final int ABOVE_MAX = 308;
    static final int BELOW_MIN = 309;
    /** The coin doesn't allow this deposit, withdrawal or transfer. */
    static final int NOT_ALLOWED = 310;
    static final int NO_SUCH_ADDRESS = 311;
    /** A transfer address that names no other user of this exchange. */
    static final int NO_SUCH_USER = 312;
    static final int SHORT_BALANCE = 1002;
    /** Labels of the bill types the app names (type_ext). */
    static final String[] BILL_TYPES = {"", "deposit", "activity", "withdraw", "trade_reward", "friend_reward",
            "incentive", "give_in", "give_out", "yunbibao", "treasure"};

    interface Handler {
        Object handle(StubServer.Request req, int user);
    }

    static void register(StubServer server) {
        State state = server.state;
        Users users = server.users;
        Assets assets = server.assets;

        authed(server, "/api/coin/dep/address", (req, user) -> {
            State.Coin coin = coin(state, req.param("cid"));
            String chain = coin == null ? null : assets.chain(coin.symbol, req.param("block_type"));
            if (chain == null) {
                return State.fail(BAD_REQUEST);
            }
            if (!assets.settings(coin.symbol).allowDeposit) {
                return State.fail(NOT_ALLOWED);
            }
            Assets.DepositAddress a = assets.depositAddress(user, coin.symbol, chain);
            return State.ok(State.record("address", a.address, "ex_key", assets.settings(coin.symbol).addrExKey,
                    "ex_value", a.memo));
        });
        authed(server, "/api/coin/dep/log", (req, user) -> records(server, req, user, assets.deposits));
        authed(server, "/api/coin/withdraw/log", (req, user) -> records(server, req, user, assets.withdrawals));

        authed(server, "/api/coin/withdraw/address/add", (req, user) -> {
            State.Coin coin = coin(state, req.param("cid"));
            String chain = coin == null ? null : assets.chain(coin.symbol, req.param("block_type"));
            String address = req.param("address");
            String info = req.param("info");
            int type = "1".equals(req.param("addr_type")) ? 1 : 0;
            if (chain == null || empty(address) || empty(info) || info.trim().length() > 20) {
                return State.fail(BAD_REQUEST);
            }
            Assets.SavedAddress a = assets.saveAddress(user, type, coin.symbol, chain, address.trim(), info.trim(),
                    req.param("ex_info"));
            return a == null ? State.fail(NO_SUCH_USER) : State.ok(address(assets, a));
        });
        authed(server, "/api/coin/withdraw/address/list", (req, user) -> {
            State.Coin coin = coin(state, req.param("cid"));
            String chain = coin == null ? null : assets.chain(coin.symbol, req.param("block_type"));
            int type = "1".equals(req.param("addr_type")) ? 1 : 0;
            List<Object> addrs = new ArrayList<>();
            synchronized (assets) {
                for (Assets.SavedAddress a : assets.savedAddresses) {
                    if (a.user == user && coin != null && a.coin.equals(coin.symbol) && a.chain.equals(chain) && a.type == type) {
                        addrs.add(address(assets, a));
                    }
                }
            }
            return State.ok(State.record("addrs", addrs));
        });
        authed(server, "/api/coin/withdraw/address/del", (req, user) -> {
            Assets.SavedAddress a = assets.savedAddress(user, req.longParam("aid"));
            if (a == null) {
                return State.fail(NO_SUCH_ADDRESS);
            }
            synchronized (assets) {
                assets.savedAddresses.remove(a);
            }
            return State.ok(null);
        });

        authed(server, "/api/coin/do/withdraw", (req, user) -> {
            Assets.SavedAddress to = assets.savedAddress(user, req.longParam("aid"));
            State.Coin coin = coin(state, req.param("cid"));
            if (to == null || to.type != 0 || coin == null || !to.coin.equals(coin.symbol)) {
                return State.fail(NO_SUCH_ADDRESS);
            }
            Assets.Settings s = assets.settings(coin.symbol);
            if (!s.allowWithdraw) {
                return State.fail(NOT_ALLOWED);
            }
            if (users.kycStatus(user) != 2) {
                return State.fail(IDENTITY_NOT_APPROVED);
            }
            BigDecimal amount = decimal(req.param("amount"), coin.precision);
            BigDecimal fee = to.freeFee ? BigDecimal.ZERO : s.fee(amount == null ? BigDecimal.ZERO : amount);
            Object refused = refused(server, req, user, coin, amount, s.minWithdraw, s.maxWithdraw, fee, "gg_vcode");
            if (refused != null) {
                return refused;
            }
            return assets.withdraw(user, to, amount) == null ? State.fail(SHORT_BALANCE) : State.ok(null);
        });

        authed(server, "/api/coin/give/submit", (req, user) -> {
            Assets.SavedAddress to = assets.savedAddress(user, req.longParam("address_id"));
            State.Coin coin = coin(state, req.param("coin_id"));
            if (to == null || to.type != 1 || coin == null || !to.coin.equals(coin.symbol)) {
                return State.fail(NO_SUCH_ADDRESS);
            }
            Assets.Settings s = assets.settings(coin.symbol);
            if (!s.allowInnerTransfer) {
                return State.fail(NOT_ALLOWED);
            }
            BigDecimal amount = decimal(req.param("amount"), coin.precision);
            BigDecimal fee = to.freeFee ? BigDecimal.ZERO : s.fee(amount == null ? BigDecimal.ZERO : amount);
            Object refused = refused(server, req, user, coin, amount, s.minGive, s.maxGive, fee, "gcode");
            if (refused != null) {
                return refused;
            }
            return assets.give(user, to, amount, req.param("info")) == null ? State.fail(SHORT_BALANCE) : State.ok(null);
        });
        authed(server, "/api/coin/give/log", (req, user) -> {
            String cid = req.param("coin_id");
            List<Object> rows = new ArrayList<>();
            synchronized (assets) {
                for (int i = assets.gives.size() - 1; i >= 0; i--) {
                    Assets.Give g = assets.gives.get(i);
                    State.Coin coin = state.coins.get(g.coin);
                    if ((g.from == user || g.to == user) && (empty(cid) || cid.equals(String.valueOf(coin.id)))) {
                        boolean in = g.to == user;
                        rows.add(State.record("status", Assets.DONE, "coin_id", coin.id, "symbol", coin.symbol,
                                "logo", state.site + "/img/" + coin.symbol + ".png",
                                "target_uid", String.valueOf(in ? g.from : g.to), "order_id", g.orderId,
                                "user_id", String.valueOf(user), "address", g.address,
                                "amount", Assets.amount(in ? g.amount.subtract(g.fee) : g.amount, coin.precision),
                                "give_type", in ? 0 : 1, "info", g.info, "reason", "", "create_ts", String.valueOf(g.ts)));
                    }
                }
            }
            return State.ok(State.record("total", rows.size(), "res", page(rows, req, "p", "ps", 10)));
        });

        authed(server, "/api/coin/bill/list", (req, user) -> {
            String cid = req.param("coin_id");
            List<Object> rows = new ArrayList<>();
            List<Ledger.Bill> bills = server.ledger.billsOf(user);
            for (int i = bills.size() - 1; i >= 0; i--) {
                Ledger.Bill b = bills.get(i);
                int type = billType(b);
                State.Coin coin = state.coins.get(b.coin);
                int coinId = coin == null ? 0 : coin.id;
                if (type > 0 && (empty(cid) || cid.equals(String.valueOf(coinId)))) {
                    rows.add(State.record("style", b.amount.signum() < 0 ? 1 : 2, "coin_id", coinId, "symbol", b.coin,
                            "logo", state.site + "/img/" + b.coin + ".png", "type_ext", BILL_TYPES[type], "bill_type", type,
                            "amount", Assets.amount(b.amount.abs(), coin == null ? 8 : coin.precision),
                            "info", b.info == null ? "" : b.info, "user_id", String.valueOf(user),
                            "create_ts", String.valueOf(b.ts)));
                }
            }
            return State.ok(State.record("total", rows.size(), "res", page(rows, req, "p", "ps", 20)));
        });

        authed(server, "/api/coin/bonus/total", (req, user) -> {
            List<Object> totals = new ArrayList<>();
            for (State.Coin coin : state.coins.values()) {
                totals.add(State.record("bonus", sum(server, user, coin, b -> b.type.equals(Assets.INCENTIVE)), "symbol", coin.symbol));
            }
            return State.ok(totals);
        });
        authed(server, "/api/coin/bonus/log", (req, user) -> {
            String md = req.param("md");
            String start = req.param("start");
            TreeMap<String, List<Ledger.Bill>> days = new TreeMap<>(Collections.reverseOrder());
            for (Ledger.Bill b : server.ledger.billsOf(user)) {
                String ds = Assets.day(b.ts);
                boolean bonus = b.type.equals(Assets.INCENTIVE) || b.type.equals(Assets.TRADE_REWARD)
                        || b.type.equals(Assets.FRIEND_REWARD);
                if (bonus && (empty(md) || ds.replace("-", "").startsWith(md.replaceAll("[^0-9]", "")))) {
                    days.computeIfAbsent(ds, d -> new ArrayList<>()).add(b);
                }
            }
            int count = req.intParam("count", 31);
            List<Object> logs = new ArrayList<>();
            for (Map.Entry<String, List<Ledger.Bill>> day : days.entrySet()) {
                if (logs.size() >= count || (!empty(start) && day.getKey().compareTo(start) >= 0)) {
                    continue;
                }
                List<Object> bonus = new ArrayList<>();
                for (State.Coin coin : state.coins.values()) {
                    bonus.add(State.record("bonus", sum(day.getValue(), coin, Assets.INCENTIVE), "symbol", coin.symbol));
                }
                logs.add(State.record("ts", Assets.dayStart(day.getKey()), "ds", day.getKey(), "bonus", bonus,
                        "yun", List.of(State.record("type", "e_yun", "value", sum(day.getValue(), null, Assets.TRADE_REWARD)),
                                State.record("type", "yun", "value", sum(day.getValue(), null, Assets.FRIEND_REWARD)))));
            }
            return State.ok(State.record("total", days.size(), "logs", logs));
        });

        authed(server, "/api/coin/act/prize/log", (req, user) -> {
            String cid = req.param("cid");
            List<Object> rows = new ArrayList<>();
            List<Ledger.Bill> bills = server.ledger.billsOf(user);
            for (int i = bills.size() - 1; i >= 0; i--) {
                Ledger.Bill b = bills.get(i);
                State.Coin coin = state.coins.get(b.coin);
                boolean prize = b.type.equals(Assets.ACTIVITY) || b.type.equals(Assets.TREASURE);
                if (prize && (empty(cid) || (coin != null && cid.equals(String.valueOf(coin.id))))) {
                    rows.add(State.record("act_name", actName(b), "create_ts", String.valueOf(b.ts),
                            "amount", Assets.amount(b.amount, coin == null ? 8 : coin.precision), "symbol", b.coin));
                }
            }
            return State.ok(State.record("total", rows.size(), "log", page(rows, req, "p", "ps", 20)));
        });

        server.route("/api/coin/bonus/partner/coinlist", req -> {
            List<Object> list = new ArrayList<>();
            for (State.Coin coin : state.coins.values()) {
                list.add(State.record("name", coin.name, "symbol", coin.symbol, "coin_id", coin.id,
                        "logo", state.site + "/img/" + coin.symbol + ".png"));
            }
            return State.ok(list);
        });
        authed(server, "/api/coin/bonus/partner/bonuslist", (req, user) -> {
            String symbol = req.param("symbol");
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            List<Ledger.Bill> bills = server.ledger.billsOf(user);
            for (int i = bills.size() - 1; i >= 0; i--) {
                Ledger.Bill b = bills.get(i);
                if (b.type.equals(Assets.FRIEND_REWARD) && (empty(symbol) || symbol.equalsIgnoreCase(b.coin))) {
                    State.Coin coin = state.coins.get(b.coin);
                    groups.computeIfAbsent(Assets.day(b.ts) + "/" + b.coin, k -> new ArrayList<>()).add(State.record(
                            "amount", Assets.amount(b.amount, coin == null ? 8 : coin.precision), "bonus_symbol", b.coin,
                            "timestamp", String.valueOf(b.ts)));
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
                String[] key = g.getKey().split("/");
                rows.add(State.record("symbol", key[1].toUpperCase(), "timestamp", String.valueOf(Assets.dayStart(key[0])),
                        "bonus", g.getValue()));
            }
            return State.ok(State.record("total", rows.size(), "list", page(rows, req, "start", "count", 20)));
        });
    }

    /** Checks a withdrawal or transfer: amount and limits, balance, trade password, Google code, SMS code (used up last). */
    private static Object refused(StubServer server, StubServer.Request req, int user, State.Coin coin, BigDecimal amount,
                                  BigDecimal min, BigDecimal max, BigDecimal fee, String googleParam) {
        if (amount == null || amount.signum() <= 0) {
            return State.fail(BAD_REQUEST);
        }
        if (amount.compareTo(max) > 0) {
            return State.fail(ABOVE_MAX);
        }
        if (amount.compareTo(min) < 0 || amount.compareTo(fee) <= 0) {
            return State.fail(BELOW_MIN);
        }
        if (server.ledger.balance(user, coin.symbol).usable.compareTo(amount) < 0) {
            return State.fail(SHORT_BALANCE);
        }
        if (!server.users.tradePasswordMatches(user, req.param("trade_pwd"))) {
            return State.fail(TRADE_PASSWORD_WRONG);
        }
        if (!server.users.googleCodeOk(user, req.param(googleParam))) {
            return State.fail(GOOGLE_CODE_WRONG);
        }
        if (!server.users.takeSmsCode(user, "wdc", req.param("vcode"))) {
            return State.fail(SMS_CODE_WRONG);
        }
        return null;
    }

    /** A coin's settings as the balance list sends them. */
    static Map<String, Object> settings(Assets.Settings s) {
        return State.record("allow_deposit", s.allowDeposit, "allow_withdraw", s.allowWithdraw,
                "allow_inner_transfer", s.allowInnerTransfer, "allow_withdraw_free_fee", s.allowWithdrawFreeFee,
                "withdraw_fee", s.withdrawFee.toPlainString(), "withdraw_fee_rate", s.withdrawFeeRate.toPlainString(),
                "min_withdraw", s.minWithdraw.toPlainString(), "max_withdraw", s.maxWithdraw.toPlainString(),
                "min_give", s.minGive.toPlainString(), "max_give", s.maxGive.toPlainString(),
                "block_types", s.blockTypes.isEmpty() ? null : new LinkedHashMap<>(s.blockTypes),
                "addr_ex_key", s.addrExKey, "addr_ex_value", "", "c2c", s.c2c);
    }

    private static Map<String, Object> address(Assets assets, Assets.SavedAddress a) {
        return State.record("user_id", String.valueOf(a.user), "aid", String.valueOf(a.aid), "address", a.address,
                "info", a.info, "free_fee", a.freeFee, "ex_key", assets.settings(a.coin).addrExKey, "ex_value", a.memo);
    }

    /** The user's deposits or withdrawals of the coin, newest first, below the cursor id: their count and the first ten. */
    private static Object records(StubServer server, StubServer.Request req, int user, List<Assets.Record> all) {
        State.Coin coin = coin(server.state, req.param("cid"));
        long start = req.longParam("start");
        List<Object> rows = new ArrayList<>();
        synchronized (server.assets) {
            for (int i = all.size() - 1; i >= 0; i--) {
                Assets.Record r = all.get(i);
                State.Coin c = server.state.coins.get(r.coin);
                if (r.user == user && c != null && (coin == null || coin == c) && (start <= 0 || r.id < start)) {
                    rows.add(State.record("id", String.valueOf(r.id), "coin_id", c.id, "symbol", c.symbol,
                            "logo", server.state.site + "/img/" + c.symbol + ".png", "amount", Assets.amount(r.amount, c.precision),
                            "order_id", r.orderId, "address", r.address, "addr_ex_key", server.assets.settings(r.coin).addrExKey,
                            "addr_ex_value", r.memo, "tx_id", r.txId, "status", r.status, "reason", r.reason,
                            "create_ts", String.valueOf(r.ts)));
                }
            }
        }
        int count = Math.max(1, req.intParam("count", 10));
        return State.ok(State.record("count", rows.size(), "orders", new ArrayList<>(rows.subList(0, Math.min(count, rows.size())))));
    }

    /** Bill types 1-10 as a number; 0 for the others (spot fills, type 11, and C2C), which the statement leaves out. */
    private static int billType(Ledger.Bill b) {
        try {
            int type = Integer.parseInt(b.type);
            return type >= 1 && type < BILL_TYPES.length ? type : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The prize's name: type 2 bills carry it as JSON in their info; chests (type 10) are the treasure hunt. */
    private static Object actName(Ledger.Bill b) {
        if (b.type.equals(Assets.ACTIVITY) && b.info != null && b.info.trim().startsWith("{")) {
            return JSONObject.parseObject(b.info);
        }
        if (b.type.equals(Assets.ACTIVITY)) {
            String name = b.info == null ? "" : b.info;
            return State.record("en", name, "zh-cn", name, "zh-hk", name);
        }
        return State.record("en", "Treasure hunt", "zh-cn", "寻宝", "zh-hk", "尋寶");
    }

    private static String sum(StubServer server, int user, State.Coin coin, Predicate<Ledger.Bill> filter) {
        BigDecimal total = BigDecimal.ZERO;
        for (Ledger.Bill b : server.ledger.billsOf(user)) {
            if (b.coin.equals(coin.symbol) && filter.test(b)) {
                total = total.add(b.amount);
            }
        }
        return Assets.amount(total, coin.precision);
    }

    /** The sum of the bills of the type (and the coin, unless null). */
    private static String sum(List<Ledger.Bill> bills, State.Coin coin, String type) {
        BigDecimal total = BigDecimal.ZERO;
        for (Ledger.Bill b : bills) {
            if (b.type.equals(type) && (coin == null || b.coin.equals(coin.symbol))) {
                total = total.add(b.amount);
            }
        }
        return Assets.amount(total, coin == null ? 8 : coin.precision);
    }

    /** Page p (from 1) of ps rows. */
    private static List<Object> page(List<Object> rows, StubServer.Request req, String p, String ps, int size) {
        int per = Math.max(1, req.intParam(ps, size));
        int from = Math.min(rows.size(), (Math.max(1, req.intParam(p, 1)) - 1) * per);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + per)));
    }

    private static void authed(StubServer server, String path, Handler handler) {
        server.route(path, req -> {
            Integer user = server.users.userOf(req);
            return user == null ? State.fail(TOKEN_INVALID) : handler.handle(req, user);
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

    /** The amount, or null when it isn't a number or has more decimals than the coin. */
    private static BigDecimal decimal(String s, int precision) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.stripTrailingZeros().scale() > precision ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
