// Stand-in for the institution's school server (which can't be had here): assignments and exams.
package stubs.server;

/** The calls of assignments and exams. */
final class AssignmentRoutes {

    private AssignmentRoutes() {
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
    }
}
