// Stand-in for the institution's school server (which can't be had here): one incoming request.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * What a handler gets: method, path, the part of the path after a prefix route (the ids in it),
 * the body, the cookies and, on routes that need it, the signed-in session and staff record.
 */
public final class Request {

    /** Thrown by handlers to answer a JSON error with this status. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public final String method;
    public final String path;
    /** For prefix routes: the rest of the path after the prefix, URL-decoded ("" for exact routes). */
    public final String rest;
    public final byte[] body;
    final Map<String, List<String>> headers;
    final Store store;
    Sessions.Session session;

    Request(String method, String path, String rest, byte[] body, Map<String, List<String>> headers, Store store) {
        this.method = method;
        this.path = path;
        this.rest = URLDecoder.decode(rest, StandardCharsets.UTF_8);
        this.body = body;
        this.headers = headers;
        this.store = store;
    }

    /** The body as a JSON object ({} when empty); 400 when it is not one. */
    public JsonObject json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                return parsed.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Failure(400, "The request body is not a JSON object");
    }

    /** A field of a request body as text; null for missing, empty or the literal "null" the app sends for absent values. */
    static String text(JsonObject body, String field) {
        String value = Store.text(body, field);
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    /** A cookie sent with the request, or null. Reads both "a=1; b=2" and the RFC 2965 form. */
    public String cookie(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                for (String pair : value.split("[;,]")) {
                    int equals = pair.indexOf('=');
                    if (equals < 0 || !pair.substring(0, equals).trim().equals(name)) {
                        continue;
                    }
                    String cookie = pair.substring(equals + 1).trim();
                    if (cookie.length() >= 2 && cookie.startsWith("\"") && cookie.endsWith("\"")) {
                        cookie = cookie.substring(1, cookie.length() - 1);
                    }
                    return cookie;
                }
            }
        }
        return null;
    }

    /** The signed-in session (null on public routes when nobody is signed in). */
    public Sessions.Session session() {
        return session;
    }

    /** The signed-in staff member's record; 401 when there is none. */
    public JsonObject staff() {
        JsonObject staff = session == null ? null : store.findOne("staff", "_id", session.staffId);
        if (staff == null) {
            throw new Failure(401, "Not signed in");
        }
        return staff;
    }
}
