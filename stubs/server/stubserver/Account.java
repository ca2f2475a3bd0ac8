package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One user of the backend stand-in: login, trade password, profile, Google key, identity, messages, chests. */
public class Account {
    /** A customer-service message: the user's own or a staff reply. */
    public static class Message {
        public final long id;
        public final String content;
        public final boolean staff;
        public final long ms = System.currentTimeMillis();
        public boolean read;

        Message(long id, String content, boolean staff) {
            this.id = id;
            this.content = content;
            this.staff = staff;
            this.read = !staff;
        }
    }

    /** A treasure chest found on one screen (mark): its prize and whether it has been opened. */
    public static class Chest {
        public final String eventId;
        public final String coin;
        public final BigDecimal volume;
        public boolean opened;

        Chest(String eventId, String coin, BigDecimal volume) {
            this.eventId = eventId;
            this.coin = coin;
            this.volume = volume;
        }
    }

    public final int id;
    public final String zone;
    public final String mobile;
    public final long created = State.now();
    /** MD5 hex of the login and trade passwords, as the app sends them. */
    public String loginPwd;
    public String tradePwd;
    public String nick;
    public String avatar;
    public int failedLogins;
    /** Google authenticator: the key offered and not yet bound, and the bound one (null when none). */
    public String gauthPending;
    public String gauthSecret;
    /** Identity verification: 0 none, 1 under review, 2 approved, 3 rejected; the submitted fields. */
    public int kycStatus;
    public final Map<String, String> kyc = new LinkedHashMap<>();
    public long kycTs;
    public final List<String> uploads = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Chest> chests = new LinkedHashMap<>();

    Account(int id, String zone, String mobile, String loginPwd, String tradePwd) {
        this.id = id;
        this.zone = zone;
        this.mobile = mobile;
        this.loginPwd = loginPwd;
        this.tradePwd = tradePwd;
        this.nick = mobile.length() > 4 ? "user" + mobile.substring(mobile.length() - 4) : "user" + mobile;
    }
}
