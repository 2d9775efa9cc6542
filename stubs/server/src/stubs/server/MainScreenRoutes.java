// Stand-in for the institution's school server (which can't be had here): the main screen (dashboard, Home schedule and tasks, My Classes, class attendance, events).
package stubs.server;

/** The calls of the main screen (dashboard, Home schedule and tasks, My Classes, class attendance, events). */
final class MainScreenRoutes {

    private MainScreenRoutes() {
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
    }
}
