// Stand-in for the institution's school server (which can't be had here): its sign-in sessions.
package stubs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sessions opened by /mobile.login.do, keyed by the value of the session cookie. They live in
 * memory only, so a restarted stand-in has none: the app then gets 401 and signs in again.
 */
public final class Sessions {

    /** Name of the session cookie the login answer sets. */
    public static final String COOKIE = "sid";

    /** One signed-in staff member. */
    public static final class Session {
        public final String id;
        public final String staffId;
        /** What the staff member signed in with: user name, or e-mail / UPN for Google / Microsoft. */
        public final String loginName;
        public final long created;

        Session(String id, String staffId, String loginName) {
            this.id = id;
            this.staffId = staffId;
            this.loginName = loginName;
            this.created = System.currentTimeMillis();
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Session open(String staffId, String loginName) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b & 0xff));
        }
        Session session = new Session(id.toString(), staffId, loginName);
        sessions.put(session.id, session);
        return session;
    }

    public Session get(String id) {
        return id == null ? null : sessions.get(id);
    }

    public void close(String id) {
        if (id != null) {
            sessions.remove(id);
        }
    }
}
