package stubserver;

import org.java_websocket.WebSocket;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's users and their sessions: a token names the user it was given to. Also the codes
 * sent to users (captcha answers, SMS codes, which no SMS carries: tests and the developer read them here)
 * and the back office's hand: staff replies and maintenance notices.
 */
public class Users {
    /** A captcha shown: its answer and the token sent with it. */
    static class Captcha {
        final String answer;
        final String token;

        Captcha(String answer, String token) {
            this.answer = answer;
            this.token = token;
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Captchas by device id, cookie and cap_token. */
    private final Map<String, Captcha> captchas = new HashMap<>();
    /** SMS codes by mobile/usage: {code, sent at (s)}. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private String lastCaptcha;
    private int nextUser = 10001;
    long nextId = 1;
    private StubServer server;

    void bind(StubServer server) {
        this.server = server;
    }

    /** The request's token (header token, -x-uc-token or Token), or null. */
    public String tokenOf(StubServer.Request req) {
        String token = req.header("token");
        return token != null ? token : req.header("-x-uc-token");
    }

    /** The user behind the request's token (header token, -x-uc-token or Token), or null. */
    public Integer userOf(StubServer.Request req) {
        String token = tokenOf(req);
        return token == null ? null : sessions.get(token);
    }

    public void startSession(String token, int user) {
        sessions.put(token, user);
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    /** Revokes every token of the user. */
    public void endSessionsOf(int user) {
        sessions.values().removeIf(u -> u == user);
    }

    public synchronized Account account(int user) {
        return accounts.get(user);
    }

    public synchronized Account accountByMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account addAccount(String zone, String mobile, String loginPwd, String tradePwd) {
        Account a = new Account(nextUser++, zone, mobile, loginPwd, tradePwd);
        accounts.put(a.id, a);
        return a;
    }

    /** The answer of the captcha shown last. */
    public synchronized String lastCaptchaAnswer() {
        return lastCaptcha;
    }

    synchronized Captcha newCaptcha(String... keys) {
        Captcha c = new Captcha(String.format("%04d", RANDOM.nextInt(10000)), Long.toHexString(RANDOM.nextLong()));
        for (String key : keys) {
            if (key != null) {
                captchas.put(key, c);
            }
        }
        captchas.put(c.token, c);
        lastCaptcha = c.answer;
        return c;
    }

    /** Checks the typed answer against the captcha of the first key that has one; a captcha is good for one try. */
    synchronized boolean takeCaptcha(String typed, String... keys) {
        for (String key : keys) {
            Captcha c = key == null ? null : captchas.get(key);
            if (c != null) {
                captchas.values().removeIf(v -> v == c);
                return typed != null && c.answer.equalsIgnoreCase(typed.trim());
            }
        }
        return false;
    }

    /** "Sends" a new 6-digit SMS code for the usage (reg, rspwd, chpwd, chtrpwd, rstrpwd, gauth, wdc). */
    synchronized String sendSms(String mobile, String usage) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile + "/" + usage, new String[]{code, String.valueOf(State.now())});
        lastSms.put(mobile, code);
        return code;
    }

    /** The SMS code sent last to the mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** True when the code is the one sent to the mobile for the usage in the last 10 minutes; it is used up. */
    public synchronized boolean takeSmsCode(String mobile, String usage, String code) {
        String[] sent = smsCodes.get(mobile + "/" + usage);
        if (sent == null || code == null || !sent[0].equals(code.trim()) || State.now() - Long.parseLong(sent[1]) > 600) {
            return false;
        }
        smsCodes.remove(mobile + "/" + usage);
        return true;
    }

    /** For the user's own SMS code (withdraw, transfer: usage wdc). */
    public boolean takeSmsCode(int user, String usage, String code) {
        Account a = account(user);
        return a != null && takeSmsCode(a.mobile, usage, code);
    }

    /** True when the user has no Google key bound, or the code is its current code. */
    public synchronized boolean googleCodeOk(int user, String code) {
        Account a = accounts.get(user);
        return a != null && (a.gauthSecret == null || Totp.verify(a.gauthSecret, code));
    }

    /** True when the MD5 hex is the user's trade password. */
    public synchronized boolean tradePasswordMatches(int user, String md5) {
        Account a = accounts.get(user);
        return a != null && md5 != null && a.tradePwd.equalsIgnoreCase(md5.trim());
    }

    /** Identity verification status: 0 none, 1 under review, 2 approved, 3 rejected. */
    public synchronized int kycStatus(int user) {
        Account a = accounts.get(user);
        return a == null ? 0 : a.kycStatus;
    }

    /** The verified name of the user, else the nickname. */
    public synchronized String realName(int user) {
        Account a = accounts.get(user);
        return a == null ? "" : a.kycStatus == 2 ? a.kyc.get("name") : a.nick;
    }

    /** The user's total in USDT, from the ledger's balances at the last prices. */
    public BigDecimal totalUsdt(int user) {
        BigDecimal total = BigDecimal.ZERO;
        for (String coin : server.state.coins.keySet()) {
            Ledger.Balance b = server.ledger.balance(user, coin);
            total = total.add(b.usable.add(b.frozen).multiply(server.state.usdtValue(coin)));
        }
        return total.setScale(8, java.math.RoundingMode.DOWN).stripTrailingZeros();
    }

    /** Customer service answers the user: the reply is kept and pushed (customer_msg) to the user's chat screens. */
    public int staffReply(int user, String content) {
        Account.Message m;
        synchronized (this) {
            m = new Account.Message(nextId++, content, true);
            accounts.get(user).messages.add(m);
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("type", "customer_msg");
        push.put("data", message(user, m));
        String text = com.alibaba.fastjson.JSON.toJSONString(push);
        int sent = 0;
        for (WebSocket conn : server.push.getConnections()) {
            Set<String> tags = server.push.tagsOf(conn);
            if (tags != null && tags.contains("customer_msg") && hasUserToken(tags, user)) {
                conn.send(text);
                sent++;
            }
        }
        return sent;
    }

    private boolean hasUserToken(Set<String> tags, int user) {
        for (String tag : tags) {
            if (tag.startsWith("token:") && Integer.valueOf(user).equals(sessions.get(tag.substring(6)))) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> message(int user, Account.Message m) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(m.id));
        data.put("content", m.content);
        data.put("user_id", user);
        data.put("create_time", String.valueOf(m.ms));
        data.put("is_staff", m.staff);
        return data;
    }

    /** Sets the maintenance notice (epoch seconds) and tells every connection (get_pushed_msg) to fetch it. */
    public void notice(String content, long begTs, long endTs) {
        Map<String, Object> msg = new LinkedHashMap<>();
        String now = String.valueOf(State.now());
        synchronized (this) {
            msg.put("id", (int) nextId++);
        }
        msg.put("type", "s");
        msg.put("content", content);
        msg.put("sys_mark", 0);
        msg.put("create_ts", now);
        msg.put("beg_ts", String.valueOf(begTs));
        msg.put("end_ts", String.valueOf(endTs));
        msg.put("update_ts", now);
        List<Map<String, Object>> list = server.state.pushMessages;
        synchronized (list) {
            list.clear();
            list.add(msg);
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("type", "get_pushed_msg");
        server.push.pushAll(push);
    }

    /** Whether the treasure-chest hunt is on (seektreature/status). */
    public volatile boolean chestsOpen = true;
}
