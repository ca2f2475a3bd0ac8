package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backend stand-in's users and their sessions: a token names the user it was given to. */
public class Users {
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    /** The user behind the request's token (header token, -x-uc-token or Token), or null. */
    public Integer userOf(StubServer.Request req) {
        String token = req.header("token");
        if (token == null) {
            token = req.header("-x-uc-token");
        }
        return token == null ? null : sessions.get(token);
    }

    public void startSession(String token, int user) {
        sessions.put(token, user);
    }

    public void endSession(String token) {
        sessions.remove(token);
    }
}
