package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's assets: each coin's deposit, withdrawal and transfer settings, deposit addresses
 * per user, coin and chain (made up once and kept), deposits (credited by {@link #deposit}, no chain feeds
 * them), withdrawals (recorded and frozen, then completed or failed by hand), internal transfers, saved
 * addresses, and rewards. Every balance change goes through the {@link Ledger}, whose bills the statement,
 * the reward log and the prize log are read from.
 */
public class Assets {
    /** Bill types the app names (its statement labels these and no others). */
    public static final String DEPOSIT = "1", ACTIVITY = "2", WITHDRAW = "3", TRADE_REWARD = "4",
            FRIEND_REWARD = "5", INCENTIVE = "6", GIVE_IN = "7", GIVE_OUT = "8", YUNBIBAO = "9", TREASURE = "10";
    /** Withdrawal status: 0 under review, 1 done, 2 failed. */
    public static final int REVIEW = 0, DONE = 1, FAILED = 2;

    /** A coin's deposit, withdrawal and transfer settings, as the balance list sends them. */
    public static class Settings {
        public boolean allowDeposit = true, allowWithdraw = true, allowInnerTransfer = true;
        /** Withdrawals to an address of this exchange cost no fee. */
        public boolean allowWithdrawFreeFee = true;
        /** Withdrawal (and transfer) fee: flat plus amount times rate, taken out of the amount. */
        public BigDecimal withdrawFee, withdrawFeeRate;
        public BigDecimal minWithdraw, maxWithdraw, minGive, maxGive;
        /** Chains by key (the value is the chain's name); empty for a coin on one chain of its own. */
        public final Map<String, String> blockTypes = new LinkedHashMap<>();
        /** Label of the memo that tells this exchange's users apart on a shared address ("" for none). */
        public String addrExKey = "";
        /** Non-empty for a coin traded in C2C. */
        public String c2c = "";

        Settings(String fee, String rate, String minWithdraw, String maxWithdraw, String minGive, String maxGive,
                 String c2c, String... chains) {
            this.withdrawFee = new BigDecimal(fee);
            this.withdrawFeeRate = new BigDecimal(rate);
            this.minWithdraw = new BigDecimal(minWithdraw);
            this.maxWithdraw = new BigDecimal(maxWithdraw);
            this.minGive = new BigDecimal(minGive);
            this.maxGive = new BigDecimal(maxGive);
            this.c2c = c2c;
            for (String chain : chains) {
                blockTypes.put(chain, chain.toUpperCase());
            }
        }

        public BigDecimal fee(BigDecimal amount) {
            return withdrawFee.add(amount.multiply(withdrawFeeRate));
        }
    }

    /** A user's deposit address for a coin on a chain ("" when the coin has no chain choice). */
    public static class DepositAddress {
        public final int user;
        public final String coin, chain, address, memo;

        DepositAddress(int user, String coin, String chain, String address, String memo) {
            this.user = user;
            this.coin = coin;
            this.chain = chain;
            this.address = address;
            this.memo = memo;
        }
    }

    /** A deposit or a withdrawal: status as the app's record lists read it. */
    public static class Record {
        public final long id;
        public final String orderId;
        public final int user;
        public final String coin, chain, address, memo;
        public final BigDecimal amount, fee;
        public final long ts = State.now();
        public String txId = "";
        public int status;
        public String reason = "";

        Record(long id, int user, String coin, String chain, String address, String memo, BigDecimal amount, BigDecimal fee) {
            this.id = id;
            this.orderId = System.currentTimeMillis() + String.format("%06d", id) + coin.toUpperCase();
            this.user = user;
            this.coin = coin;
            this.chain = chain;
            this.address = address;
            this.memo = memo;
            this.amount = amount;
            this.fee = fee;
        }
    }

    /** A saved address: type 0 for withdrawals, 1 for transfers (to the user it names). */
    public static class SavedAddress {
        public final long aid;
        public final int user, type;
        public final String coin, chain, address, info, memo;
        public final boolean freeFee;
        /** The user a transfer address names (0 for a withdrawal address). */
        public final int target;

        SavedAddress(long aid, int user, int type, String coin, String chain, String address, String info, String memo,
                     boolean freeFee, int target) {
            this.aid = aid;
            this.user = user;
            this.type = type;
            this.coin = coin;
            this.chain = chain;
            this.address = address;
            this.info = info;
            this.memo = memo;
            this.freeFee = freeFee;
            this.target = target;
        }
    }

    /** A transfer between two users of this exchange. */
    public static class Give {
        public final long id;
        public final String orderId;
        public final int from, to;
        public final String coin, address, info;
        public final BigDecimal amount, fee;
        public final long ts = State.now();

        Give(long id, int from, int to, String coin, String address, String info, BigDecimal amount, BigDecimal fee) {
            this.id = id;
            this.orderId = System.currentTimeMillis() + String.format("%06d", id) + coin.toUpperCase();
            this.from = from;
            this.to = to;
            this.coin = coin;
            this.address = address;
            this.info = info;
            this.amount = amount;
            this.fee = fee;
        }
    }

    public final Map<String, Settings> settings = new LinkedHashMap<>();
    public final List<DepositAddress> depositAddresses = new ArrayList<>();
    public final List<Record> deposits = new ArrayList<>();
    public final List<Record> withdrawals = new ArrayList<>();
    public final List<SavedAddress> savedAddresses = new ArrayList<>();
    public final List<Give> gives = new ArrayList<>();
    private final State state;
    private final Users users;
    private final Ledger ledger;
    private long nextId = 1;

    Assets(State state, Users users, Ledger ledger) {
        this.state = state;
        this.users = users;
        this.ledger = ledger;
        settings.put("usdt", new Settings("1", "0", "10", "100000", "1", "100000", "1", "erc20", "omni"));
        settings.put("btc", new Settings("0.0005", "0", "0.002", "100", "0.0001", "100", "1", "btc"));
        settings.put("eth", new Settings("0.005", "0.001", "0.01", "1000", "0.001", "1000", "", "erc20"));
        settings.put("ltc", new Settings("0.001", "0", "0.01", "5000", "0.001", "5000", ""));
    }

    public synchronized Settings settings(String coin) {
        return settings.computeIfAbsent(coin.toLowerCase(), c -> new Settings("0", "0", "0", "0", "0", "0", ""));
    }

    /** The chain a request means: the one named, the coin's first when none is, "" for a coin without; null when unknown. */
    public synchronized String chain(String coin, String blockType) {
        Map<String, String> chains = settings(coin).blockTypes;
        String name = blockType == null || blockType.equals("0") || blockType.equals("null") ? "" : blockType.trim().toLowerCase();
        if (chains.isEmpty()) {
            return "";
        }
        if (name.isEmpty()) {
            return chains.keySet().iterator().next();
        }
        return chains.containsKey(name) ? name : null;
    }

    /** The user's deposit address for the coin on the chain, made up on first use. */
    public synchronized DepositAddress depositAddress(int user, String coin, String chain) {
        for (DepositAddress a : depositAddresses) {
            if (a.user == user && a.coin.equals(coin) && a.chain.equals(chain)) {
                return a;
            }
        }
        Settings s = settings(coin);
        String address = null;
        String memo = "";
        if (!s.addrExKey.isEmpty()) {
            // One address of the exchange per coin and chain; the memo tells its users apart.
            for (DepositAddress a : depositAddresses) {
                if (a.coin.equals(coin) && a.chain.equals(chain)) {
                    address = a.address;
                }
            }
            memo = String.valueOf(user) + (100000 + Users.RANDOM.nextInt(900000));
        }
        if (address == null) {
            address = newAddress(chain.isEmpty() ? coin : chain);
        }
        DepositAddress a = new DepositAddress(user, coin, chain, address, memo);
        depositAddresses.add(a);
        return a;
    }

    private static String newAddress(String chain) {
        StringBuilder sb = new StringBuilder();
        if (chain.equals("erc20") || chain.equals("eth")) {
            sb.append("0x");
            while (sb.length() < 42) {
                sb.append("0123456789abcdef".charAt(Users.RANDOM.nextInt(16)));
            }
            return sb.toString();
        }
        String base58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        sb.append(chain.equals("ltc") ? "L" : chain.equals("omni") ? "1" : "3");
        while (sb.length() < 34) {
            sb.append(base58.charAt(Users.RANDOM.nextInt(base58.length())));
        }
        return sb.toString();
    }

    /** The deposit address (with its memo when the coin uses one) as some user's, or null. */
    synchronized DepositAddress owner(String coin, String chain, String address, String memo) {
        boolean memoed = !settings(coin).addrExKey.isEmpty();
        for (DepositAddress a : depositAddresses) {
            if (a.coin.equals(coin) && a.chain.equals(chain) && a.address.equals(address)
                    && (!memoed || a.memo.equals(memo == null ? "" : memo.trim()))) {
                return a;
            }
        }
        return null;
    }

    /**
     * Credits a deposit that came in on the chain to the user's deposit address (made up if need be):
     * a done deposit record and a bill of type 1. The chain is the coin's first when null.
     */
    public Record deposit(int user, String coin, BigDecimal amount, String chain) {
        coin = coin.toLowerCase();
        Record r;
        synchronized (this) {
            DepositAddress a = depositAddress(user, coin, chain(coin, chain));
            r = new Record(nextId++, user, coin, a.chain, a.address, a.memo, amount, BigDecimal.ZERO);
            StringBuilder tx = new StringBuilder(a.chain.equals("erc20") ? "0x" : "");
            int len = tx.length() + 64;
            while (tx.length() < len) {
                tx.append("0123456789abcdef".charAt(Users.RANDOM.nextInt(16)));
            }
            r.txId = tx.toString();
            r.status = DONE;
            deposits.add(r);
        }
        ledger.credit(user, coin, amount, DEPOSIT, r.orderId);
        return r;
    }

    public Record deposit(int user, String coin, BigDecimal amount) {
        return deposit(user, coin, amount, null);
    }

    /** Saves an address; a transfer address must name another user of this exchange (else null). */
    public synchronized SavedAddress saveAddress(int user, int type, String coin, String chain, String address, String info,
                                                 String memo) {
        Settings s = settings(coin);
        DepositAddress internal = owner(coin, chain, address, memo);
        int target = 0;
        if (type == 1) {
            Account a = internal != null ? users.account(internal.user) : users.accountByMobile(address);
            if (a == null && address.matches("\\d{1,9}")) {
                a = users.account(Integer.parseInt(address));
            }
            if (a == null || a.id == user) {
                return null;
            }
            target = a.id;
        }
        SavedAddress saved = new SavedAddress(nextId++, user, type, coin, chain, address, info, memo == null ? "" : memo,
                type == 1 || (internal != null && s.allowWithdrawFreeFee), target);
        savedAddresses.add(saved);
        return saved;
    }

    public synchronized SavedAddress savedAddress(int user, long aid) {
        for (SavedAddress a : savedAddresses) {
            if (a.user == user && a.aid == aid) {
                return a;
            }
        }
        return null;
    }

    /** Records a withdrawal under review and freezes its amount (fee included); null when the balance is short. */
    public Record withdraw(int user, SavedAddress to, BigDecimal amount) {
        BigDecimal fee = to.freeFee ? BigDecimal.ZERO : settings(to.coin).fee(amount);
        if (!ledger.freeze(user, to.coin, amount)) {
            return null;
        }
        synchronized (this) {
            Record r = new Record(nextId++, user, to.coin, to.chain, to.address, to.memo, amount, fee);
            r.status = REVIEW;
            withdrawals.add(r);
            return r;
        }
    }

    public synchronized Record withdrawal(long id) {
        for (Record r : withdrawals) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** The withdrawal went out on the chain: its frozen amount is spent (bill type 3) and it gets a tx id. */
    public void completeWithdrawal(long id, String txId) {
        Record r = withdrawal(id);
        synchronized (this) {
            if (r == null || r.status != REVIEW) {
                return;
            }
            r.status = DONE;
            r.txId = txId;
        }
        ledger.spendFrozen(r.user, r.coin, r.amount, WITHDRAW, r.orderId);
    }

    /** The withdrawal is refused: its amount is unfrozen and the reason shown. */
    public void failWithdrawal(long id, String reason) {
        Record r = withdrawal(id);
        synchronized (this) {
            if (r == null || r.status != REVIEW) {
                return;
            }
            r.status = FAILED;
            r.reason = reason;
        }
        ledger.unfreeze(r.user, r.coin, r.amount);
    }

    /** Moves the amount to the address's user, less the fee: bills 8 and 7; null when the balance is short. */
    public Give give(int user, SavedAddress to, BigDecimal amount, String info) {
        BigDecimal fee = to.freeFee ? BigDecimal.ZERO : settings(to.coin).fee(amount);
        if (!ledger.freeze(user, to.coin, amount)) {
            return null;
        }
        Give g;
        synchronized (this) {
            g = new Give(nextId++, user, to.target, to.coin, to.address, info == null ? "" : info, amount, fee);
            gives.add(g);
        }
        ledger.spendFrozen(user, to.coin, amount, GIVE_OUT, g.orderId);
        ledger.credit(to.target, to.coin, amount.subtract(fee), GIVE_IN, g.orderId);
        return g;
    }

    /** A reward of one of the types 2, 4, 5, 6, 9 credited now (type 2's info: {"en":…,"zh-cn":…,"zh-hk":…}). */
    public void reward(int user, String type, String coin, BigDecimal amount, String info) {
        ledger.credit(user, coin.toLowerCase(), amount, type, info);
    }

    /** An activity prize (bill type 2), named in the app's three languages. */
    public void prize(int user, String coin, BigDecimal amount, String en, String zhCn, String zhHk) {
        reward(user, ACTIVITY, coin, amount, com.alibaba.fastjson.JSON.toJSONString(State.record("en", en,
                "zh-cn", zhCn, "zh-hk", zhHk)));
    }

    /** "yyyy-MM-dd" of an epoch second, in the server's zone. */
    static String day(long ts) {
        return Instant.ofEpochSecond(ts).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** Epoch second at the start of the day "yyyy-MM-dd". */
    static long dayStart(String ds) {
        return LocalDate.parse(ds).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String amount(BigDecimal value, int precision) {
        return value.setScale(precision, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }
}
