// Stand-in for the institution's school server (which can't be had here): start, stop, wiring.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement of the institution's server the app talks to: plain HTTP on
 * 127.0.0.1 only, data in memory loaded from one seed file (stubs/server/seed.json), every answer
 * computed from that store and the request, every write changing the store.
 * <p>
 * Settings (system properties): {@code camu.stub.port} (main only; default 8089, the app's
 * app_default_domain http://127.0.0.1:8089) and {@code camu.stub.seed} (default
 * stubs/server/seed.json, relative to the working directory: Maven runs tests and exec:java in the
 * project root). Tests start it in their own process with {@link #start(int)} (0 = any free port)
 * and point the app at {@link #baseUrl()}.
 * <p>
 * The endpoints of each part of the app live in their own files (SignInRoutes: sign-in and the
 * start of the main screen; FileRoutes: uploads; one file for each other part), each with its data
 * in its own seed file beside seed.json (seed-*.json, see {@link Store#load}); each is registered
 * in {@link #routes()}.
 */
public final class SchoolServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Sessions sessions = new Sessions();

    private SchoolServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "school-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", routes());
    }

    /** Every endpoint the stand-in offers; later parts add their route files here. */
    private Router routes() {
        Router router = new Router(store, sessions);
        SignInRoutes.register(router, store, sessions, this);
        FileRoutes.register(router, store, sessions, this);
        MainScreenRoutes.register(router, store, sessions, this);
        AcademicRoutes.register(router, store, sessions, this);
        AssignmentRoutes.register(router, store, sessions, this);
        MessageRoutes.register(router, store, sessions, this);
        FrontOfficeRoutes.register(router, store, sessions, this);
        OfficeRoutes.register(router, store, sessions, this);
        return router;
    }

    /** Starts on this port (0 = any free one) with the seed named by camu.stub.seed. */
    public static SchoolServer start(int port) {
        return start(port, Paths.get(System.getProperty("camu.stub.seed", DEFAULT_SEED)));
    }

    /** Starts on this port (0 = any free one) with the given seed file. */
    public static SchoolServer start(int port, Path seed) {
        try {
            SchoolServer server = new SchoolServer(Store.load(seed), port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app must use as its domain, e.g. http://127.0.0.1:8089. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The data, for tests that set up a case (lock an account, ...); change it under its lock. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs until killed: -Dcamu.stub.port=N (default 8089), -Dcamu.stub.seed=path. */
    public static void main(String[] args) throws InterruptedException {
        int port = Integer.getInteger("camu.stub.port", DEFAULT_PORT);
        Path seed = Paths.get(System.getProperty("camu.stub.seed", DEFAULT_SEED));
        SchoolServer server = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("School server stand-in listening on " + server.baseUrl() + " (seed " + seed.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
