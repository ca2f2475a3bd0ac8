package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's C2C market: merchants, their ads (a merchant sells or buys a coin for cash at a
 * price, within min and max per trade), users' payment methods (bank cards), the trades users make on the
 * ads with the seller's coin frozen until the seller confirms the cash came (or the trade is cancelled),
 * and each trade's chat. Refusals throw {@link Refused} with the reason code the endpoint answers.
 */
public class C2C {
    public static final int TOKEN_INVALID = 401;
    public static final int BAD_REQUEST = 400;
    public static final int TRADE_PASSWORD_WRONG = 116;
    public static final int EMPTY_MESSAGE = 140;
    public static final int SHORT_BALANCE = 1002;
    public static final int NOT_MERCHANT = 1101;
    /** No such ad, or it is closed, or it is on the other side. */
    public static final int NO_SUCH_AD = 1102;
    /** The amount is below the ad's min, above its max or above what is left of it. */
    public static final int OUT_OF_LIMITS = 1103;
    public static final int OWN_AD = 1104;
    /** No payment method given, or not one of the user's own. */
    public static final int NO_PAY_METHOD = 1105;
    /** No such trade, or the user is not one of its two sides. */
    public static final int NO_SUCH_TRADE = 1106;
    /** The trade's state or the user's side does not allow the step. */
    public static final int WRONG_STEP = 1107;
    /** Seconds the buyer has to pay after the trade is made; an unpaid trade is cancelled after them. */
    public static final int PAY_SECONDS = 15 * 60;

    public static class Refused extends RuntimeException {
        public final int reason;

        Refused(int reason) {
            super("reason " + reason);
            this.reason = reason;
        }
    }

    /** A payment method: a bank card in the name of the user's verified name. */
    public static class Pay {
        public final int id;
        public final int user;
        public final String channelName;
        public final String account;
        public final String info;

        Pay(int id, int user, String channelName, String account, String info) {
            this.id = id;
            this.user = user;
            this.channelName = channelName;
            this.account = account;
            this.info = info;
        }
    }

    /** A merchant's ad: sell true offers the coin to users (they buy), false asks for it (they sell). */
    public static class Ad {
        public final String orderId;
        public final int user;
        public final State.Coin coin;
        public final boolean sell;
        public final BigDecimal price;
        public final BigDecimal volume;
        public final BigDecimal min;
        public final BigDecimal max;
        public final Pay pay;
        public final long createTime = State.now();
        /** What trades have taken, done or under way. */
        public BigDecimal traded = BigDecimal.ZERO;
        public boolean cancelled;

        Ad(String orderId, int user, State.Coin coin, boolean sell, BigDecimal price, BigDecimal volume,
           BigDecimal min, BigDecimal max, Pay pay) {
            this.orderId = orderId;
            this.user = user;
            this.coin = coin;
            this.sell = sell;
            this.price = price;
            this.volume = volume;
            this.min = min;
            this.max = max;
            this.pay = pay;
        }

        public BigDecimal left() {
            return volume.subtract(traded);
        }

        /** 1 open, 2 partly taken, 3 all taken, 4 cancelled. */
        public int status() {
            return cancelled ? 4 : traded.signum() == 0 ? 1 : left().signum() > 0 ? 2 : 3;
        }
    }

    /** A chat line of a trade, with the users who have read it. */
    public static class Message {
        public final int user;
        public final String message;
        public final long ms = System.currentTimeMillis();
        final Set<Integer> readBy = new HashSet<>();

        Message(int user, String message) {
            this.user = user;
            this.message = message;
            readBy.add(user);
        }
    }

    /**
     * A trade on an ad. status: 0 under way (payStatus 0 unpaid, 1 paid), 1 done, 2 cancelled unpaid in time,
     * 3 under appeal, 4 cancelled after appeal, 5 done after appeal.
     */
    public static class Trade {
        public final String tradeId;
        public final Ad ad;
        public final int buyer;
        public final int seller;
        public final BigDecimal volume;
        /** The seller's account the buyer pays to. */
        public final Pay pay;
        /** Epoch seconds; tests may set it back to let the pay time run out. */
        public long createTime = State.now();
        public int status;
        public int payStatus;
        public final List<Message> chat = new ArrayList<>();

        Trade(String tradeId, Ad ad, int buyer, int seller, BigDecimal volume, Pay pay) {
            this.tradeId = tradeId;
            this.ad = ad;
            this.buyer = buyer;
            this.seller = seller;
            this.volume = volume;
            this.pay = pay;
        }

        public BigDecimal amount() {
            return ad.price.multiply(volume);
        }
    }

    private final StubServer server;
    private final Set<Integer> merchants = new HashSet<>();
    /** The merchant fee rate business/check tells the merchant screens (they preview price x volume x rate); none is charged. */
    public BigDecimal feeRate = new BigDecimal("0.002");
    /** The cash currency of every ad. */
    public String currency = "cny";
    public final List<Pay> pays = new ArrayList<>();
    public final Map<String, Ad> ads = new LinkedHashMap<>();
    public final Map<String, Trade> trades = new LinkedHashMap<>();
    private int nextPay = 1;
    private long nextId = 1;

    C2C(StubServer server) {
        this.server = server;
        server.c2c = this;
    }

    /** The C2C market of the server. */
    public static C2C of(StubServer server) {
        return server.c2c;
    }

    public synchronized void makeMerchant(int user) {
        merchants.add(user);
    }

    public synchronized boolean isMerchant(int user) {
        return merchants.contains(user);
    }

    public synchronized Ad ad(String orderId) {
        return ads.get(orderId);
    }

    public synchronized Trade trade(String tradeId) {
        return tradeId == null ? null : trades.get(tradeId);
    }

    private String newId() {
        return State.now() + String.format("%06d", nextId++);
    }

    public synchronized Pay addPay(int user, String channelName, String account, String info) {
        if (empty(channelName) || empty(account)) {
            throw new Refused(BAD_REQUEST);
        }
        Pay pay = new Pay(nextPay++, user, channelName.trim(), account.trim(), info == null ? "" : info.trim());
        pays.add(pay);
        return pay;
    }

    /** The user's own payment method, else NO_PAY_METHOD. */
    public synchronized Pay payOf(int user, int payId) {
        for (Pay pay : pays) {
            if (pay.id == payId && pay.user == user) {
                return pay;
            }
        }
        throw new Refused(NO_PAY_METHOD);
    }

    public synchronized void deletePay(int user, int payId) {
        pays.remove(payOf(user, payId));
    }

    /** A merchant's new ad; a sell ad freezes the whole volume of the merchant's coin. */
    public synchronized Ad postAd(int user, State.Coin coin, boolean sell, BigDecimal price, BigDecimal volume,
                                  BigDecimal min, BigDecimal max, Pay pay) {
        if (!isMerchant(user)) {
            throw new Refused(NOT_MERCHANT);
        }
        if (coin == null || price == null || volume == null || min == null || max == null || price.signum() <= 0
                || volume.signum() <= 0 || min.signum() <= 0 || min.compareTo(max) > 0 || min.compareTo(volume) > 0
                || volume.stripTrailingZeros().scale() > coin.precision) {
            throw new Refused(BAD_REQUEST);
        }
        if (sell && pay == null) {
            throw new Refused(NO_PAY_METHOD);
        }
        if (sell && !server.ledger.freeze(user, coin.symbol, volume)) {
            throw new Refused(SHORT_BALANCE);
        }
        Ad ad = new Ad(newId(), user, coin, sell, price, volume, min, max, pay);
        ads.put(ad.orderId, ad);
        return ad;
    }

    /** Cancels the merchant's own open ad; a sell ad gives back the frozen coin no trade holds. */
    public synchronized void cancelAd(int user, String orderId) {
        Ad ad = ad(orderId);
        if (ad == null || ad.user != user || ad.cancelled) {
            throw new Refused(NO_SUCH_AD);
        }
        ad.cancelled = true;
        if (ad.sell) {
            server.ledger.unfreeze(user, ad.coin.symbol, ad.left());
        }
    }

    /**
     * A user takes an ad: buys from a sell ad (pay null) or sells to a buy ad with one of their payment
     * methods, which freezes their coin. The volume must lie within the ad's min and max and what is left.
     */
    public synchronized Trade take(int user, String orderId, boolean buy, BigDecimal volume, Pay pay) {
        Ad ad = ad(orderId);
        if (ad == null || ad.cancelled || ad.sell != buy) {
            throw new Refused(NO_SUCH_AD);
        }
        if (ad.user == user) {
            throw new Refused(OWN_AD);
        }
        if (volume == null || volume.compareTo(ad.min) < 0 || volume.compareTo(ad.max) > 0
                || volume.compareTo(ad.left()) > 0 || volume.stripTrailingZeros().scale() > ad.coin.precision) {
            throw new Refused(OUT_OF_LIMITS);
        }
        if (!buy && pay == null) {
            throw new Refused(NO_PAY_METHOD);
        }
        if (!buy && !server.ledger.freeze(user, ad.coin.symbol, volume)) {
            throw new Refused(SHORT_BALANCE);
        }
        ad.traded = ad.traded.add(volume);
        Trade trade = buy ? new Trade(newId(), ad, user, ad.user, volume, ad.pay)
                : new Trade(newId(), ad, ad.user, user, volume, pay);
        trades.put(trade.tradeId, trade);
        return trade;
    }

    /** The trade when the user is its buyer or seller, else NO_SUCH_TRADE. */
    public synchronized Trade tradeOf(int user, String tradeId) {
        Trade trade = trade(tradeId);
        if (trade == null || trade.buyer != user && trade.seller != user) {
            throw new Refused(NO_SUCH_TRADE);
        }
        return trade;
    }

    /** The buyer says the cash is sent. */
    public synchronized void markPaid(int user, String tradeId) {
        Trade trade = tradeOf(user, tradeId);
        if (trade.buyer != user || trade.status != 0 || trade.payStatus != 0) {
            throw new Refused(WRONG_STEP);
        }
        trade.payStatus = 1;
    }

    /** The seller confirms the cash came: the frozen coin goes to the buyer. */
    public synchronized void confirmReceipt(int user, String tradeId) {
        Trade trade = tradeOf(user, tradeId);
        if (trade.seller != user || trade.status != 0 || trade.payStatus != 1) {
            throw new Refused(WRONG_STEP);
        }
        settle(trade, 1);
    }

    /** Either side of a paid trade calls in the back office. */
    public synchronized void appeal(int user, String tradeId) {
        Trade trade = tradeOf(user, tradeId);
        if (trade.status != 0 || trade.payStatus != 1) {
            throw new Refused(WRONG_STEP);
        }
        trade.status = 3;
    }

    /** The back office decides an appeal: the coin goes to the buyer (status 5) or back (status 4). */
    public synchronized void resolveAppeal(String tradeId, boolean toBuyer) {
        Trade trade = trade(tradeId);
        if (trade == null || trade.status != 3) {
            throw new Refused(WRONG_STEP);
        }
        if (toBuyer) {
            settle(trade, 5);
        } else {
            cancel(trade, 4);
        }
    }

    /** Cancels every trade left unpaid past its pay time. */
    public synchronized void expire() {
        long now = State.now();
        for (Trade trade : trades.values()) {
            if (trade.status == 0 && trade.payStatus == 0 && now - trade.createTime > PAY_SECONDS) {
                cancel(trade, 2);
            }
        }
    }

    private void settle(Trade trade, int status) {
        String coin = trade.ad.coin.symbol;
        server.ledger.spendFrozen(trade.seller, coin, trade.volume, "c2c_sell", trade.tradeId);
        server.ledger.credit(trade.buyer, coin, trade.volume, "c2c_buy", trade.tradeId);
        trade.status = status;
    }

    /** The volume goes back to the ad; the seller's coin is unfrozen unless an open sell ad holds it again. */
    private void cancel(Trade trade, int status) {
        Ad ad = trade.ad;
        ad.traded = ad.traded.subtract(trade.volume);
        if (!ad.sell || ad.cancelled) {
            server.ledger.unfreeze(trade.seller, ad.coin.symbol, trade.volume);
        }
        trade.status = status;
    }

    /** A chat line from one side of the trade, pushed to the subscribers of the trade's tag. */
    public Message say(int user, String tradeId, String text) {
        Message m;
        synchronized (this) {
            Trade trade = tradeOf(user, tradeId);
            if (empty(text)) {
                throw new Refused(EMPTY_MESSAGE);
            }
            m = new Message(user, text.trim());
            trade.chat.add(m);
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("tag", "c2cchat");
        push.put("data", chatLine(m));
        server.push.push("c2ctrade:" + tradeId, push);
        return m;
    }

    /** The trade's chat for one of its sides, who has now read it all. */
    public synchronized List<Map<String, Object>> readChat(int user, String tradeId) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Message m : tradeOf(user, tradeId).chat) {
            m.readBy.add(user);
            lines.add(chatLine(m));
        }
        return lines;
    }

    /** Lines of the other side the user has not read yet. */
    public synchronized int unread(int user, String tradeId) {
        int n = 0;
        for (Message m : tradeOf(user, tradeId).chat) {
            n += m.readBy.contains(user) ? 0 : 1;
        }
        return n;
    }

    static Map<String, Object> chatLine(Message m) {
        return State.record("userId", m.user, "message", m.message, "createTime", String.valueOf(m.ms));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
