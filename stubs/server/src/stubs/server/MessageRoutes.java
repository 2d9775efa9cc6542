// Stand-in for the institution's school server (which can't be had here): messages, communication, SMS and group chat.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.Router.Access;

/**
 * The calls of messages, communication, SMS and group chat. Messages are kept in the store's
 * "messages" collection: {_id, InId, FromId, FrmIdType, Subj, Body, MsgType ("C" app message,
 * "S" SMS, "SC" both, "V" voice), SentDt (epoch ms), audio [{AttchID, AttchName, Duration}],
 * communication (sent from the communication screen), to [{ToId, ToIdType, read, ReadDt}]}; a
 * recipient's inbox lists the messages whose "to" names them.
 */
final class MessageRoutes {

    private static final int PAGE_SIZE = 20;

    private final Store store;

    private MessageRoutes(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        MessageRoutes routes = new MessageRoutes(store);
        router.exact("POST", "/MyMessage/InboxMsg/", Access.SESSION, routes::inbox);
        router.exact("POST", "/MyMessage/MsgRead/", Access.SESSION, routes::markRead);
        router.exact("POST", "/MyMessage/sendMsg/", Access.SESSION, routes::send);
        router.prefix("GET", "/staff/searchbynameInID/", Access.SESSION, routes::searchStaff);
        router.prefix("GET", "/MsgAudios/getAttachment/", Access.SESSION, routes::audio);
    }

    // ---- inbox, read, reply and message staff ---------------------------------------------------

    /** MessagePagingReqst {FromId, currentPage (from 1), pageSize} -> output.data = [Message], newest first. */
    private Response inbox(Request request) {
        JsonObject body = request.json();
        String me = request.staff().get("_id").getAsString();
        if (text(body, "FromId") != null && !me.equals(text(body, "FromId"))) {
            return Response.error(403, "Only your own inbox can be read");
        }
        List<JsonObject> mine = store.find("messages", message -> recipient(message, me) != null);
        return Response.data(page(mine, body, me));
    }

    /** {"MsgId"}: the signed-in recipient has read it. */
    private Response markRead(Request request) {
        String me = request.staff().get("_id").getAsString();
        JsonObject message = store.findOne("messages", "_id", text(request.json(), "MsgId"));
        JsonObject to = recipient(message, me);
        if (to == null) {
            return Response.error(404, "No such message in your inbox");
        }
        if (!Store.flag(to, "read")) {
            to.addProperty("read", true);
            to.addProperty("ReadDt", System.currentTimeMillis());
        }
        JsonObject data = new JsonObject();
        data.addProperty("MsgId", Store.text(message, "_id"));
        data.addProperty("ReadFlg", "Read");
        return Response.data(data);
    }

    /** MessageSendData {Body, Subj, MsgType, SelectedNames [{ToId}], ToIdType "StaffId"}: one message to each staff named. */
    private Response send(Request request) {
        JsonObject body = request.json();
        JsonObject me = request.staff();
        String text = text(body, "Body");
        JsonElement names = body.get("SelectedNames");
        if (text == null || names == null || !names.isJsonArray() || names.getAsJsonArray().size() == 0) {
            return Response.error(400, "A message needs a body and at least one receiver");
        }
        JsonArray to = new JsonArray();
        for (JsonElement name : names.getAsJsonArray()) {
            String id = name.isJsonObject() ? text(name.getAsJsonObject(), "ToId") : null;
            if (store.findOne("staff", "_id", id) == null) {
                return Response.error(400, "No staff member " + id);
            }
            to.add(receiver(id, "StaffId"));
        }
        JsonObject message = newMessage(me, Store.text(body, "Subj"), text, or(text(body, "MsgType"), "C"), to);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(message, "_id"));
        data.addProperty("sent", to.size());
        return Response.data(data);
    }

    /** GET .../{name}/{InId}: staff of the institution whose name holds the text -> {staff:[...]}. */
    private Response searchStaff(Request request) {
        int slash = request.rest.lastIndexOf('/');
        String name = slash < 0 ? request.rest : request.rest.substring(0, slash);
        String inId = slash < 0 ? null : request.rest.substring(slash + 1);
        String needle = name.trim().toLowerCase(Locale.ROOT);
        if (needle.length() < 3 || inId == null || store.findOne("institutions", "InId", inId) == null) {
            return Response.error(400, "Give three letters or more of a name and the institution");
        }
        JsonArray staff = new JsonArray();
        for (JsonObject member : store.find("staff", s -> Store.texts(s, "institutes").contains(inId)
                && String.valueOf(Store.text(s, "Uname")).toLowerCase(Locale.ROOT).contains(needle))) {
            JsonObject item = new JsonObject();
            item.addProperty("_id", Store.text(member, "_id"));
            item.addProperty("FoNa", firstName(member));
            item.addProperty("SuNa", lastName(member));
            item.addProperty("Gend", Store.text(member, "Gender"));
            item.addProperty("DOB", Store.text(member, "DOB"));
            item.addProperty("Desi", Store.text(member, "Desig"));
            item.addProperty("EmpCat", Store.text(member, "EmpCat"));
            item.addProperty("PhotoImgID", Store.text(member, "ImageUrl"));
            staff.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("staff", staff);
        return Response.json(200, answer);
    }

    /** GET .../{AttchID}: a recording's bytes. */
    private Response audio(Request request) {
        JsonObject attachment = store.findOne("attachments", "_id", request.rest);
        String data = Store.text(attachment, "data");
        if (data == null) {
            return Response.error(404, "No recording " + request.rest);
        }
        return Response.bytes(or(Store.text(attachment, "contentType"), "audio/mpeg"), java.util.Base64.getDecoder().decode(data));
    }

    // ---- messages ------------------------------------------------------------------------------

    /** Stores a new message from this staff member to these receivers. */
    private JsonObject newMessage(JsonObject from, String subject, String body, String type, JsonArray to) {
        JsonObject message = new JsonObject();
        message.addProperty("InId", Store.text(from, "InId"));
        message.addProperty("FromId", Store.text(from, "_id"));
        message.addProperty("FrmIdType", "StaffId");
        message.addProperty("Subj", subject);
        message.addProperty("Body", body);
        message.addProperty("MsgType", type);
        message.addProperty("SentDt", System.currentTimeMillis());
        message.add("audio", new JsonArray());
        message.add("to", to);
        return store.insert("messages", "MSG", message);
    }

    private static JsonObject receiver(String id, String type) {
        JsonObject to = new JsonObject();
        to.addProperty("ToId", id);
        to.addProperty("ToIdType", type);
        to.addProperty("read", false);
        return to;
    }

    /** The "to" entry naming this staff member, or null. */
    private static JsonObject recipient(JsonObject message, String staffId) {
        JsonElement to = message == null ? null : message.get("to");
        if (to != null && to.isJsonArray()) {
            for (JsonElement entry : to.getAsJsonArray()) {
                if (entry.isJsonObject() && staffId.equals(Store.text(entry.getAsJsonObject(), "ToId"))) {
                    return entry.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** One page (currentPage from 1, pageSize) of these messages, newest first, as the app's Message. */
    private JsonArray page(List<JsonObject> messages, JsonObject body, String viewer) {
        List<JsonObject> sorted = new ArrayList<>(messages);
        sorted.sort(Comparator.comparingLong((JsonObject m) -> sentAt(m)).reversed());
        int size = Math.max(1, Store.number(body, "pageSize", PAGE_SIZE));
        int first = (Math.max(1, Store.number(body, "currentPage", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < sorted.size() && i < first + size; i++) {
            page.add(shown(sorted.get(i), viewer));
        }
        return page;
    }

    /** A stored message with the fields the app's Message reads, as the viewer sees it. */
    private JsonObject shown(JsonObject message, String viewer) {
        JsonObject sender = store.findOne("staff", "_id", Store.text(message, "FromId"));
        long sent = sentAt(message);
        JsonObject mine = recipient(message, viewer);
        JsonObject item = new JsonObject();
        item.addProperty("_id", Store.text(message, "_id"));
        item.addProperty("PhotoImgID", Store.text(sender, "ImageUrl"));
        item.addProperty("Subj", Store.text(message, "Subj"));
        item.addProperty("SentDt", String.valueOf(sent));
        item.addProperty("SentTm", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(sent)));
        item.addProperty("SentBy", Store.text(sender, "Uname"));
        item.addProperty("FrmNm", Store.text(sender, "Uname"));
        item.addProperty("InOrSent", mine != null ? "In" : "Sent");
        item.addProperty("FromId", Store.text(message, "FromId"));
        item.addProperty("FrmIdType", Store.text(message, "FrmIdType"));
        item.addProperty("Body", Store.text(message, "Body"));
        item.addProperty("MsgType", Store.text(message, "MsgType"));
        JsonArray to = message.has("to") ? message.getAsJsonArray("to") : new JsonArray();
        JsonArray multiple = new JsonArray();
        for (JsonElement entry : to) {
            JsonObject id = new JsonObject();
            id.addProperty("ToId", Store.text(entry.getAsJsonObject(), "ToId"));
            multiple.add(id);
        }
        JsonObject shownTo = mine != null ? mine : to.size() > 0 ? to.get(0).getAsJsonObject() : null;
        item.addProperty("ToId", Store.text(shownTo, "ToId"));
        item.addProperty("ToIdType", Store.text(shownTo, "ToIdType"));
        item.add("MultipleToIds", multiple);
        item.addProperty("ReadFlg", mine != null && Store.flag(mine, "read") ? "Read" : "Unread");
        item.addProperty("ReadDt", mine == null ? null : Store.text(mine, "ReadDt"));
        item.add("audio", message.has("audio") ? message.get("audio") : new JsonArray());
        item.addProperty("Today", sameDay(sent, System.currentTimeMillis()));
        return item;
    }

    private static long sentAt(JsonObject message) {
        String sent = Store.text(message, "SentDt");
        return sent == null ? 0 : Long.parseLong(sent);
    }

    private static boolean sameDay(long a, long b) {
        Calendar one = Calendar.getInstance();
        one.setTimeInMillis(a);
        Calendar two = Calendar.getInstance();
        two.setTimeInMillis(b);
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR) && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String firstName(JsonObject staff) {
        String name = or(Store.text(staff, "Uname"), "");
        int space = name.indexOf(' ');
        return space < 0 ? name : name.substring(0, space);
    }

    private static String lastName(JsonObject staff) {
        String name = or(Store.text(staff, "Uname"), "");
        int space = name.indexOf(' ');
        return space < 0 ? "" : name.substring(space + 1);
    }

    /** A request field as text; null for missing, empty or the literal "null" the app sends for absent values. */
    private static String text(JsonObject body, String field) {
        String value = Store.text(body, field);
        return value == null || value.trim().isEmpty() || "null".equals(value) ? null : value;
    }

    private static String or(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
