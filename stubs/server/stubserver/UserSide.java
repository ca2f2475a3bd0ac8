package stubserver;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The backend stand-in's endpoints for the user side of the API: captcha and SMS codes, register, login
 * and sessions, passwords, Google authenticator, identity verification, profile, customer-service chat
 * and treasure chests. Failures answer {"ok":false,"reason":&lt;one of the codes below&gt;}.
 */
public class UserSide {
    public static final int BAD_REQUEST = 400;
    /** The request's token is missing or not (or no longer) known: the app logs the user out. */
    public static final int TOKEN_INVALID = 401;
    public static final int CAPTCHA_WRONG = 101;
    public static final int SMS_CODE_WRONG = 102;
    public static final int MOBILE_TAKEN = 103;
    public static final int NO_ACCOUNT = 104;
    public static final int PASSWORD_WRONG = 105;
    public static final int ACCOUNT_LOCKED = 106;
    public static final int PASSWORDS_DIFFER = 107;
    public static final int GOOGLE_CODE_WRONG = 110;
    public static final int GOOGLE_BOUND = 111;
    public static final int TRADE_PASSWORD_WRONG = 116;
    public static final int IDENTITY_INCOMPLETE = 120;
    public static final int IDENTITY_APPROVED = 121;
    public static final int NO_CHEST = 130;
    public static final int CHEST_OPENED = 131;
    public static final int CHESTS_CLOSED = 132;
    public static final int EMPTY_MESSAGE = 140;
    /** Wrong login passwords in a row that lock an account until its password is reset. */
    public static final int LOGIN_TRIES = 5;
    private static final int AVATARS = 8;
    private static final int MESSAGE_PAGE = 20;

    interface Handler {
        Object handle(StubServer.Request req, Account me);
    }

    static void register(StubServer server) {
        Users users = server.users;
        users.bind(server);
        String site = "http://" + server.address();
        for (int i = 0; i < AVATARS; i++) {
            byte[] png = Png.avatar(i);
            server.route("/avatar/" + i + ".png", req -> png);
        }

        open(server, "/api/user/pub/captcha", req -> {
            Users.Captcha c = users.newCaptcha(hwid(req), cookie(req));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img", Base64.getEncoder().encodeToString(Png.captcha(c.answer)));
            data.put("cap_token", c.token);
            return State.ok(data);
        });
        open(server, "/api/user/pub/send/vcode", req -> {
            String usage = req.param("usage");
            String mobile = req.param("mobile");
            if ("reg".equals(usage) || "rspwd".equals(usage)) {
                if (empty(mobile)) {
                    return State.fail(BAD_REQUEST);
                }
                if (!users.takeCaptcha(req.param("cap_num"), cookie(req), hwid(req))) {
                    return State.fail(CAPTCHA_WRONG);
                }
                boolean known = users.accountByMobile(mobile) != null;
                if ("reg".equals(usage) && known) {
                    return State.fail(MOBILE_TAKEN);
                }
                if ("rspwd".equals(usage) && !known) {
                    return State.fail(NO_ACCOUNT);
                }
                users.sendSms(mobile, usage);
                return State.ok(null);
            }
            Integer user = users.userOf(req);
            if (user == null) {
                return State.fail(TOKEN_INVALID);
            }
            if (empty(usage)) {
                return State.fail(BAD_REQUEST);
            }
            users.sendSms(users.account(user).mobile, usage);
            return State.ok(null);
        });
        open(server, "/api/user/register", req -> {
            String mobile = req.param("mobile");
            String pwd = req.param("pwd");
            String tdPwd = req.param("td_pwd");
            if (empty(mobile) || empty(pwd) || empty(tdPwd)) {
                return State.fail(BAD_REQUEST);
            }
            if (!pwd.equalsIgnoreCase(req.param("re_pwd")) || !tdPwd.equalsIgnoreCase(req.param("re_td_pwd"))) {
                return State.fail(PASSWORDS_DIFFER);
            }
            if (users.accountByMobile(mobile) != null) {
                return State.fail(MOBILE_TAKEN);
            }
            if (!users.takeSmsCode(mobile, "reg", req.param("vcode"))) {
                return State.fail(SMS_CODE_WRONG);
            }
            Account a = users.addAccount(orEmpty(req.param("zone_num")), mobile, pwd, tdPwd);
            a.avatar = avatars(site).get(a.id % AVATARS);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", String.valueOf(a.id));
            data.put("inviter", "");
            return State.ok(data);
        });
        open(server, "/api/user/login", req -> {
            Account a = users.accountByMobile(orEmpty(req.param("mobile")));
            boolean captcha = users.takeCaptcha(req.param("cap_num"), cookie(req), hwid(req), req.param("cap_token"));
            if (a == null) {
                return loginFail(NO_ACCOUNT, 0);
            }
            if (a.failedLogins >= LOGIN_TRIES) {
                return loginFail(ACCOUNT_LOCKED, 0);
            }
            if (!captcha) {
                return loginFail(CAPTCHA_WRONG, LOGIN_TRIES - a.failedLogins);
            }
            if (!a.loginPwd.equalsIgnoreCase(orEmpty(req.param("pwd")))) {
                a.failedLogins++;
                return loginFail(a.failedLogins >= LOGIN_TRIES ? ACCOUNT_LOCKED : PASSWORD_WRONG, LOGIN_TRIES - a.failedLogins);
            }
            a.failedLogins = 0;
            String token = Long.toHexString(Users.RANDOM.nextLong()) + Long.toHexString(Users.RANDOM.nextLong());
            users.startSession(token, a.id);
            Map<String, Object> data = profile(a);
            data.put("token", token);
            data.put("left_try", LOGIN_TRIES);
            return State.ok(data);
        });
        authed(server, "/api/user/token/check", (req, me) -> State.ok(null));
        authed(server, "/api/user/logout", (req, me) -> {
            users.endSession(users.tokenOf(req));
            return State.ok(null);
        });
        server.route("/api/user/query", req -> {
            Integer user = users.userOf(req);
            Map<String, Object> data;
            synchronized (users) {
                Account me = user == null ? null : users.account(user);
                if (me == null) {
                    return State.fail(TOKEN_INVALID);
                }
                data = profile(me);
                data.put("user_id", String.valueOf(me.id));
                data.put("gender", "0");
                data.put("inviter", "");
                data.put("estatus", "0");
                data.put("mstatus", "1");
                data.put("set_trade_pwd", "1");
                data.put("set_gauth", me.gauthSecret != null);
                data.put("set_id_auth", me.kycStatus == 2);
            }
            // Prices and balances are read outside the users' lock: the market side holds its own locks first.
            data.put("total_usdt", users.totalUsdt(user).toPlainString());
            return State.ok(data);
        });

        authed(server, "/api/user/scr/pwd/change", (req, me) -> {
            if (empty(req.param("new_pwd"))) {
                return State.fail(BAD_REQUEST);
            }
            if (!me.loginPwd.equalsIgnoreCase(orEmpty(req.param("old_pwd")))) {
                return State.fail(PASSWORD_WRONG);
            }
            if (!users.takeSmsCode(me.mobile, "chpwd", req.param("vcode"))) {
                return State.fail(SMS_CODE_WRONG);
            }
            me.loginPwd = req.param("new_pwd");
            users.endSessionsOf(me.id);
            return State.ok(null);
        });
        open(server, "/api/user/scr/pwd/reset", req -> {
            Account a = users.accountByMobile(orEmpty(req.param("mobile")));
            if (a == null) {
                return State.fail(NO_ACCOUNT);
            }
            if (empty(req.param("new_pwd"))) {
                return State.fail(BAD_REQUEST);
            }
            if (!users.takeSmsCode(a.mobile, "rspwd", req.param("vcode"))) {
                return State.fail(SMS_CODE_WRONG);
            }
            a.loginPwd = req.param("new_pwd");
            a.failedLogins = 0;
            users.endSessionsOf(a.id);
            return State.ok(null);
        });
        authed(server, "/api/user/scr/trdpwd/change", (req, me) -> {
            if (empty(req.param("new_pwd"))) {
                return State.fail(BAD_REQUEST);
            }
            if (!me.tradePwd.equalsIgnoreCase(orEmpty(req.param("old_pwd")))) {
                return State.fail(TRADE_PASSWORD_WRONG);
            }
            return setTradePwd(users, me, req, "chtrpwd");
        });
        authed(server, "/api/user/scr/trdpwd/reset", (req, me) -> {
            if (empty(req.param("new_pwd"))) {
                return State.fail(BAD_REQUEST);
            }
            return setTradePwd(users, me, req, "rstrpwd");
        });

        // The key screen reads data.secret without looking at ok: even a refusal carries empty values.
        Map<String, Object> noKey = new LinkedHashMap<>();
        noKey.put("secret", "");
        noKey.put("qr_img_b64", "");
        authed(server, "/api/user/scr/ggauth/gen", noKey, (req, me) -> {
            if (me.gauthPending == null) {
                me.gauthPending = Totp.newSecret();
            }
            String uri = "otpauth://totp/Exchange:" + me.mobile + "?secret=" + me.gauthPending + "&issuer=Exchange";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("secret", me.gauthPending);
            data.put("qr_img_b64", "data:image/png;base64," + Base64.getEncoder().encodeToString(Png.qr(uri)));
            return State.ok(data);
        });
        authed(server, "/api/user/scr/ggauth/bind", (req, me) -> {
            if (me.gauthSecret != null) {
                return State.fail(GOOGLE_BOUND);
            }
            if (!Totp.verify(me.gauthPending, req.param("gvcode"))) {
                return State.fail(GOOGLE_CODE_WRONG);
            }
            if (!users.takeSmsCode(me.mobile, "gauth", req.param("vcode"))) {
                return State.fail(SMS_CODE_WRONG);
            }
            me.gauthSecret = me.gauthPending;
            me.gauthPending = null;
            return State.ok(null);
        });

        authed(server, "/api/user/pub/upload", (req, me) -> {
            byte[] file = req.body;
            String type = orEmpty(req.header("Content-Type"));
            if (type.startsWith("multipart/")) {
                file = multipartFile(req.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                type = file == null ? "" : "image/jpeg";
            }
            if (file == null || file.length == 0) {
                return State.fail(BAD_REQUEST);
            }
            String name = "u" + me.id + "_" + (users.nextId++) + (type.contains("png") ? ".png" : ".jpg");
            byte[] stored = file;
            server.route("/upload/" + name, r -> stored);
            me.uploads.add(name);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img", name);
            data.put("url", site + "/upload/" + name);
            return State.ok(data);
        });
        authed(server, "/api/user/identify", (req, me) -> {
            if (me.kycStatus == 2) {
                return State.fail(IDENTITY_APPROVED);
            }
            String idType = req.param("id_type");
            List<String> fields = new ArrayList<>(List.of("name", "id_num", "id_country", "img_front", "img_hand"));
            if ("1".equals(idType)) {
                fields.add("img_back");
            } else if (!"2".equals(idType)) {
                return State.fail(IDENTITY_INCOMPLETE);
            }
            for (String field : fields) {
                String value = req.param(field);
                if (empty(value) || field.startsWith("img_") && !me.uploads.contains(value)) {
                    return State.fail(IDENTITY_INCOMPLETE);
                }
            }
            me.kyc.clear();
            me.kyc.put("id_type", idType);
            for (String field : fields) {
                me.kyc.put(field, req.param(field).trim());
            }
            // The back office's stand-in approves a complete submission at once.
            me.kycStatus = 2;
            me.kycTs = State.now();
            return State.ok(null);
        });
        authed(server, "/api/user/identify/check", (req, me) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", me.kycStatus);
            data.put("reason", "");
            if (me.kycStatus != 0) {
                data.put("name", me.kyc.get("name"));
                data.put("id_type", Integer.parseInt(me.kyc.getOrDefault("id_type", "0")));
                data.put("id_num", me.kyc.get("id_num"));
                data.put("id_country", me.kyc.get("id_country"));
                data.put("auth_ts", String.valueOf(me.kycTs));
            }
            return State.ok(data);
        });

        authed(server, "/api/user/avatars", (req, me) -> State.ok(avatars(site)));
        authed(server, "/api/user/change/avatar", (req, me) -> {
            String avatar = req.param("avatar");
            if (!avatars(site).contains(avatar)) {
                return State.fail(BAD_REQUEST);
            }
            me.avatar = avatar;
            return State.ok(null);
        });
        authed(server, "/api/user/change/nick", (req, me) -> {
            if (empty(req.param("nick"))) {
                return State.fail(BAD_REQUEST);
            }
            me.nick = req.param("nick").trim();
            return State.ok(null);
        });

        authed(server, "/api/base/customer/msg/list", (req, me) -> {
            String before = req.param("id");
            List<Account.Message> older = new ArrayList<>();
            for (Account.Message m : me.messages) {
                if (empty(before) || m.id < Long.parseLong(before.trim())) {
                    older.add(m);
                }
            }
            List<Object> page = new ArrayList<>();
            for (Account.Message m : older.subList(Math.max(0, older.size() - MESSAGE_PAGE), older.size())) {
                m.read = true;
                page.add(Users.message(me.id, m));
            }
            return State.ok(page);
        });
        authed(server, "/api/base/customer/msg/send", (req, me) -> {
            if (empty(req.param("content"))) {
                return State.fail(EMPTY_MESSAGE);
            }
            me.messages.add(new Account.Message(users.nextId++, req.param("content").trim(), false));
            return State.ok(null);
        });
        authed(server, "/api/base/customer/msg/unread", (req, me) -> {
            int count = 0;
            for (Account.Message m : me.messages) {
                count += m.read ? 0 : 1;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", count);
            return State.ok(data);
        });

        authed(server, "/api/coin/seektreature/status", (req, me) ->
                users.chestsOpen ? State.ok(null) : State.fail(CHESTS_CLOSED));
        authed(server, "/api/coin/seektreature/luckdraw", (req, me) -> {
            String mark = req.param("mark");
            if (!users.chestsOpen) {
                return State.fail(CHESTS_CLOSED);
            }
            if (empty(mark)) {
                return State.fail(BAD_REQUEST);
            }
            Account.Chest chest = me.chests.get(mark);
            if (chest == null) {
                BigDecimal volume = BigDecimal.valueOf(10 + Users.RANDOM.nextInt(191)).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN);
                chest = new Account.Chest(String.valueOf(users.nextId++), "usdt", volume);
                me.chests.put(mark, chest);
            } else if (chest.opened) {
                return State.ok(null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("doc", "en".equals(req.param("lang")) ? "You found a treasure chest!" : "恭喜你發現了一個寶箱！");
            data.put("event_id", chest.eventId);
            data.put("coin_name", chest.coin.toUpperCase());
            data.put("coin_volume", chest.volume.toPlainString());
            return State.ok(data);
        });
        authed(server, "/api/coin/seektreature/openbox", (req, me) -> {
            for (Map.Entry<String, Account.Chest> e : me.chests.entrySet()) {
                Account.Chest chest = e.getValue();
                if (chest.eventId.equals(req.param("event_id"))) {
                    if (chest.opened) {
                        return State.fail(CHEST_OPENED);
                    }
                    chest.opened = true;
                    server.ledger.credit(me.id, chest.coin, chest.volume, "10", e.getKey());
                    return State.ok(null);
                }
            }
            return State.fail(NO_CHEST);
        });
    }

    private static Object setTradePwd(Users users, Account me, StubServer.Request req, String usage) {
        if (me.gauthSecret != null && !Totp.verify(me.gauthSecret, req.param("gcode"))) {
            return State.fail(GOOGLE_CODE_WRONG);
        }
        if (!users.takeSmsCode(me.mobile, usage, req.param("vcode"))) {
            return State.fail(SMS_CODE_WRONG);
        }
        me.tradePwd = req.param("new_pwd");
        return State.ok(null);
    }

    /** The fields of the login reply that the profile screens read. */
    private static Map<String, Object> profile(Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", String.valueOf(a.id));
        data.put("email", "");
        data.put("zone_num", a.zone);
        data.put("mobile", a.mobile);
        data.put("nickname", a.nick);
        data.put("nick", a.nick);
        data.put("create_ts", String.valueOf(a.created));
        data.put("avatar_url", a.avatar);
        return data;
    }

    private static Map<String, Object> loginFail(int reason, int leftTry) {
        Map<String, Object> reply = State.fail(reason);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("left_try", leftTry);
        reply.put("data", data);
        return reply;
    }

    private static List<String> avatars(String site) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < AVATARS; i++) {
            urls.add(site + "/avatar/" + i + ".png");
        }
        return urls;
    }

    /** The first file part of a multipart/form-data body. */
    private static byte[] multipartFile(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int part = text.indexOf(delimiter);
        while (part >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", part);
            int next = text.indexOf("\r\n" + delimiter, Math.max(headEnd, part));
            if (headEnd < 0 || next < 0) {
                return null;
            }
            if (text.substring(part, headEnd).contains("filename=")) {
                return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            part = text.indexOf(delimiter, next + 2);
        }
        return null;
    }

    private static String hwid(StubServer.Request req) {
        String hwid = req.header("-xx-hwid");
        hwid = empty(hwid) ? req.header("Hwid") : hwid;
        return empty(hwid) ? null : "hwid:" + hwid;
    }

    /** The value of the session cookie the app sends back by hand ("name=value"), or null. */
    private static String cookie(StubServer.Request req) {
        String cookie = req.header("Cookie");
        return cookie == null || !cookie.startsWith("JSESSIONID=") ? null : "cookie:" + cookie.substring(11).split(";")[0];
    }

    private static void open(StubServer server, String path, Function<StubServer.Request, Object> handler) {
        server.route(path, req -> {
            synchronized (server.users) {
                return handler.apply(req);
            }
        });
    }

    private static void authed(StubServer server, String path, Handler handler) {
        authed(server, path, null, handler);
    }

    /** An endpoint for signed-in users only; others get TOKEN_INVALID, with the given data if any. */
    private static void authed(StubServer server, String path, Object refusedData, Handler handler) {
        open(server, path, req -> {
            Integer user = server.users.userOf(req);
            Account me = user == null ? null : server.users.account(user);
            if (me != null) {
                return handler.handle(req, me);
            }
            Map<String, Object> reply = State.fail(TOKEN_INVALID);
            reply.put("data", refusedData);
            return reply;
        });
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s.trim();
    }
}
