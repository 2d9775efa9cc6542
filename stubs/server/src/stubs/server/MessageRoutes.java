// Stand-in for the institution's school server (which can't be had here): messages, communication, SMS and group chat.
package stubs.server;

/** The calls of messages, communication, SMS and group chat. */
final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
    }
}
