package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Balances per user and coin (usable and frozen), and the bill of every change: the one place that moves
 * money, for every side of the backend stand-in.
 */
public class Ledger {
    public static class Balance {
        public BigDecimal usable = BigDecimal.ZERO;
        public BigDecimal frozen = BigDecimal.ZERO;
    }

    public static class Bill {
        public final int user;
        public final String coin;
        public final String type;
        public final BigDecimal amount;
        public final String info;
        public final long ts = State.now();

        Bill(int user, String coin, String type, BigDecimal amount, String info) {
            this.user = user;
            this.coin = coin;
            this.type = type;
            this.amount = amount;
            this.info = info;
        }
    }

    private final Map<String, Balance> balances = new LinkedHashMap<>();
    public final List<Bill> bills = new ArrayList<>();

    public synchronized Balance balance(int user, String coin) {
        return balances.computeIfAbsent(user + "/" + coin.toLowerCase(), k -> new Balance());
    }

    /** The user's bills, oldest first. */
    public synchronized List<Bill> billsOf(int user) {
        List<Bill> list = new ArrayList<>();
        for (Bill b : bills) {
            if (b.user == user) {
                list.add(b);
            }
        }
        return list;
    }

    /** Adds (or with a negative amount takes) usable funds, writing a bill. */
    public synchronized void credit(int user, String coin, BigDecimal amount, String type, String info) {
        Balance b = balance(user, coin);
        b.usable = b.usable.add(amount);
        bills.add(new Bill(user, coin.toLowerCase(), type, amount, info));
    }

    /** Moves usable funds to frozen; false when the usable balance is short. */
    public synchronized boolean freeze(int user, String coin, BigDecimal amount) {
        Balance b = balance(user, coin);
        if (b.usable.compareTo(amount) < 0) {
            return false;
        }
        b.usable = b.usable.subtract(amount);
        b.frozen = b.frozen.add(amount);
        return true;
    }

    /** Moves frozen funds back to usable. */
    public synchronized void unfreeze(int user, String coin, BigDecimal amount) {
        Balance b = balance(user, coin);
        b.frozen = b.frozen.subtract(amount);
        b.usable = b.usable.add(amount);
    }

    /** Takes frozen funds out for good (a trade or a withdrawal), writing a bill. */
    public synchronized void spendFrozen(int user, String coin, BigDecimal amount, String type, String info) {
        Balance b = balance(user, coin);
        b.frozen = b.frozen.subtract(amount);
        bills.add(new Bill(user, coin.toLowerCase(), type, amount.negate(), info));
    }
}
