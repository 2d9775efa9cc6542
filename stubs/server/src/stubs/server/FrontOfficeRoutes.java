// Stand-in for the institution's school server (which can't be had here): visitors, appointments, gate pass, mess and bus attendance.
package stubs.server;

/** The calls of visitors, appointments, gate pass, mess and bus attendance. */
final class FrontOfficeRoutes {

    private FrontOfficeRoutes() {
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
    }
}
