// Stand-in for the institution's school server (which can't be had here): its routing layer.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands each request to the handler registered for its method and path: an exact path, or a path
 * prefix for paths that carry ids ("/institute/getAttendanceType/" + InId). Routes marked
 * {@link Access#SESSION} need the session cookie set by /mobile.login.do and answer 401 with a
 * JSON error without it. Handlers run one at a time while holding the store's lock, so each sees
 * and leaves the store consistent.
 */
public final class Router implements HttpHandler {

    private static final Logger LOG = Logger.getLogger("stubs.server");

    /** Who may call a route. */
    public enum Access {
        /** Called before sign-in (institute search, config, login, ...). */
        PUBLIC,
        /** Needs the session cookie. */
        SESSION
    }

    /** A route's work. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String path;
        final boolean prefix;
        final Access access;
        final Handler handler;

        Route(String method, String path, boolean prefix, Access access, Handler handler) {
            this.method = method;
            this.path = path;
            this.prefix = prefix;
            this.access = access;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final Sessions sessions;

    Router(Store store, Sessions sessions) {
        this.store = store;
        this.sessions = sessions;
    }

    /** A route for exactly this path. */
    public void exact(String method, String path, Access access, Handler handler) {
        routes.add(new Route(method, path, false, access, handler));
    }

    /** A route for every path that starts with prefix; the handler finds the rest in Request.rest. */
    public void prefix(String method, String prefix, Access access, Handler handler) {
        routes.add(new Route(method, prefix, true, access, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        String method = exchange.getRequestMethod();
        // A domain saved with a trailing "/" makes the app send "//path": read it as "/path".
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            response = dispatch(method, path, body, exchange);
        } catch (Request.Failure failure) {
            response = Response.error(failure.status, failure.getMessage());
        } catch (Exception e) {
            LOG.log(Level.WARNING, "stand-in server: " + method + " " + path + " failed", e);
            response = Response.error(500, "Server error: " + e);
        }
        LOG.info("stand-in server: " + method + " " + path + " -> " + response.status);
        for (String[] header : response.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response dispatch(String method, String path, byte[] body, HttpExchange exchange) throws Exception {
        Route match = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            boolean pathMatches = route.prefix ? path.startsWith(route.path) : path.equals(route.path);
            if (!pathMatches) {
                continue;
            }
            pathKnown = true;
            if (route.method.equalsIgnoreCase(method)) {
                match = route;
                break;
            }
        }
        if (match == null) {
            return pathKnown ? Response.error(405, "Method " + method + " not allowed on " + path)
                    : Response.error(404, "No such endpoint: " + path);
        }
        String rest = match.prefix ? path.substring(match.path.length()) : "";
        Request request = new Request(method, path, rest, body, exchange.getRequestHeaders(), store);
        request.session = sessions.get(request.cookie(Sessions.COOKIE));
        if (match.access == Access.SESSION && request.session == null) {
            return Response.error(401, "Not signed in or the session has ended: sign in again");
        }
        synchronized (store) {
            return match.handler.handle(request);
        }
    }
}
