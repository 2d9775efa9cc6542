// Stand-in for the institution's school server (which can't be had here): student search and profile, timetable, teaching plan, who is free, attendance summary, staff attendance, notification preferences.
package stubs.server;

/** The calls of student search and profile, timetable, teaching plan, who is free, attendance summary, staff attendance, notification preferences. */
final class AcademicRoutes {

    private AcademicRoutes() {
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
    }
}
