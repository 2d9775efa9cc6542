// Stand-in for the institution's school server (which can't be had here): outstanding dues, bulk receipting, payment approval, leave approval, admission summary and enquiry.
package stubs.server;

/** The calls of outstanding dues, bulk receipting, payment approval, leave approval, admission summary and enquiry. */
final class OfficeRoutes {

    private OfficeRoutes() {
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
    }
}
