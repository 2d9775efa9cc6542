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
 * "messages" collection: {_id, InId, FromId, FrmIdType, Subj, Body, MsgType ("C" app or voice message,
 * "S" SMS, "SC" both), SentDt (epoch ms), audio [{AttchID, AttchName, Duration}],
 * communication (sent from the communication screen), to [{ToId, ToIdType, read, ReadDt}]}; a
 * recipient's inbox lists the messages whose "to" names them.
 */
final class MessageRoutes {

    private static final int PAGE_SIZE = 20;

    private final Store store;

    private final SchoolServer server;

    private MessageRoutes(Store store, SchoolServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        MessageRoutes routes = new MessageRoutes(store, server);
        router.exact("POST", "/MyMessage/InboxMsg/", Access.SESSION, routes::inbox);
        router.exact("POST", "/MyMessage/MsgRead/", Access.SESSION, routes::markRead);
        router.exact("POST", "/MyMessage/sendMsg/", Access.SESSION, routes::send);
        router.prefix("GET", "/staff/searchbynameInID/", Access.SESSION, routes::searchStaff);
        router.prefix("GET", "/MsgAudios/getAttachment/", Access.SESSION, routes::audio);
        router.exact("POST", "/MyMessage/SentMsg", Access.SESSION, routes::sentByCommunication);
        router.exact("POST", "/MyMessage/SentMsg/", Access.SESSION, routes::sentBySms);
        router.exact("POST", "/MyMessage/sendBulkMsg/", Access.SESSION, routes::sendBulk);
        router.exact("POST", "/MyMessage/getReadStatus", Access.SESSION, routes::readStatus);
        router.exact("POST", "/messagestatus/getMessageStatus", Access.SESSION, routes::smsStatus);
        router.exact("POST", "/staff/getStaffCountByEmpCategory", Access.SESSION, routes::staffByCategory);
        router.exact("POST", "/MsgAudios", Access.SESSION, routes::uploadVoice);
        router.exact("POST", "/centralreportstore/get_config", Access.SESSION, routes::uploadConfig);
        router.exact("POST", "/grpchat/getGrpLstByStffID", Access.SESSION, routes::groups);
        router.exact("POST", "/grpchat/getChatsByGrpID", Access.SESSION, routes::chats);
        router.exact("POST", "/grpchat/sendMsg", Access.SESSION, routes::sendChat);
        router.exact("POST", "/grpchat/getGroupInfo", Access.SESSION, routes::groupInfo);
        router.exact("POST", "/grpchat/getProfileById", Access.SESSION, routes::profile);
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


    // ---- communication, sent messages and SMS --------------------------------------------------

    /** SmsLogRequest {InId, currentPage, pageSize}: what I sent from Communication, newest first. */
    private Response sentByCommunication(Request request) {
        String me = request.staff().get("_id").getAsString();
        return Response.data(page(store.find("messages", m -> me.equals(Store.text(m, "FromId"))
                && Store.flag(m, "communication")), request.json(), me));
    }

    /** SmsLogRequest {InId, currentPage, pageSize}: the SMS I sent (from the SMS screen or Communication), newest first. */
    private Response sentBySms(Request request) {
        JsonObject body = request.json();
        String me = request.staff().get("_id").getAsString();
        String inId = text(body, "InId");
        return Response.data(page(store.find("messages", m -> me.equals(Store.text(m, "FromId"))
                && or(Store.text(m, "MsgType"), "").contains("S")
                && (inId == null || inId.equals(Store.text(m, "InId")))), body, me));
    }

    /**
     * One message to many: Communication's {isStudMsg, studClasses [{InId, PrID, CrID, DeptID, SemID, SecID}]}
     * or {isStaffMsg, InId, emptCats [code]}, or the SMS screen's {InId, ToIdType: category code or "ALL"};
     * with Body, Subj, MsgType ("S" SMS, "C" app message, "SC" both) and audio [{AttchID, AttchName, Duration}].
     */
    private Response sendBulk(Request request) {
        JsonObject body = request.json();
        JsonObject me = request.staff();
        String myId = Store.text(me, "_id");
        String type = text(body, "MsgType");
        JsonArray audio = body.has("audio") && body.get("audio").isJsonArray() ? body.getAsJsonArray("audio") : new JsonArray();
        for (JsonElement clip : audio) {
            String id = clip.isJsonObject() ? text(clip.getAsJsonObject(), "AttchID") : null;
            if (Store.text(store.findOne("attachments", "_id", id), "data") == null) {
                return Response.error(400, "No recording " + id);
            }
        }
        if (type == null || (text(body, "Body") == null && audio.size() == 0)) {
            return Response.error(400, "A message needs its type and a text or a recording");
        }
        JsonArray to = new JsonArray();
        String inId;
        if (Store.flag(body, "isStudMsg")) {
            JsonElement classes = body.get("studClasses");
            inId = Store.text(me, "InId");
            for (JsonElement chosen : classes != null && classes.isJsonArray() ? classes.getAsJsonArray() : new JsonArray()) {
                JsonObject wanted = chosen.getAsJsonObject();
                inId = or(text(wanted, "InId"), inId);
                for (JsonObject classRecord : store.find("classes", c -> sameClass(c, wanted))) {
                    for (JsonObject student : store.find("students", st -> Store.text(classRecord, "_id").equals(Store.text(st, "classId")))) {
                        JsonObject receiver = receiver(Store.text(student, "_id"), "StudentId");
                        if (!to.contains(receiver)) { // "All" comes with each of the classes it stands for
                            to.add(receiver);
                        }
                    }
                }
            }
        } else {
            inId = text(body, "InId");
            List<String> codes = new ArrayList<>();
            if (Store.flag(body, "isStaffMsg")) {
                codes.addAll(Store.texts(body, "emptCats"));
            } else if (text(body, "ToIdType") != null) {
                codes.add(text(body, "ToIdType"));
            }
            String institution = inId;
            for (JsonObject staff : store.find("staff", st -> !myId.equals(Store.text(st, "_id")) && equal(institution, Store.text(st, "InId")))) {
                if (codes.contains("ALL") || codes.contains(categoryCode(staff))) {
                    to.add(receiver(Store.text(staff, "_id"), "StaffId"));
                }
            }
        }
        if (store.findOne("institutions", "InId", inId) == null || to.size() == 0) {
            return Response.error(400, "Nobody to send to");
        }
        JsonObject message = newMessage(me, Store.text(body, "Subj"), Store.text(body, "Body"), type, to);
        message.addProperty("InId", inId);
        message.addProperty("communication", Store.flag(body, "isStudMsg") || Store.flag(body, "isStaffMsg"));
        message.add("audio", audio);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(message, "_id"));
        data.addProperty("sent", to.size());
        return Response.data(data);
    }

    /** {"MsgId"}: each receiver of a message I sent, read or not. */
    private Response readStatus(Request request) {
        JsonObject message = store.findOne("messages", "_id", text(request.json(), "MsgId"));
        if (message == null || !request.staff().get("_id").getAsString().equals(Store.text(message, "FromId"))) {
            return Response.error(404, "No such message among those you sent");
        }
        JsonArray list = new JsonArray();
        for (JsonElement entry : message.getAsJsonArray("to")) {
            JsonObject to = entry.getAsJsonObject();
            JsonObject person = "StudentId".equals(Store.text(to, "ToIdType"))
                    ? store.findOne("students", "_id", Store.text(to, "ToId")) : store.findOne("staff", "_id", Store.text(to, "ToId"));
            JsonObject item = new JsonObject();
            item.addProperty("ToId", Store.text(to, "ToId"));
            item.addProperty("Name", person == null ? null : person.has("Uname") ? Store.text(person, "Uname")
                    : Store.text(person, "FNa") + " " + Store.text(person, "LNa"));
            item.addProperty("PhotoImgID", Store.text(person, person != null && person.has("ImageUrl") ? "ImageUrl" : "PhotoImgID"));
            item.addProperty("ReadFlg", Store.flag(to, "read") ? "Read" : "Unread");
            item.addProperty("ReadDt", Store.text(to, "ReadDt"));
            list.add(item);
        }
        return Response.data(list);
    }

    /** {"MyMsID"}: an SMS's delivery: receivers with a phone number got it, the others could not be reached. */
    private Response smsStatus(Request request) {
        JsonObject message = store.findOne("messages", "_id", text(request.json(), "MyMsID"));
        if (message == null || !or(Store.text(message, "MsgType"), "").contains("S")) {
            return Response.error(404, "No such SMS");
        }
        int delivered = 0;
        int failed = 0;
        for (JsonElement entry : message.getAsJsonArray("to")) {
            JsonObject to = entry.getAsJsonObject();
            JsonObject person = store.findOne("StudentId".equals(Store.text(to, "ToIdType")) ? "students" : "staff", "_id", Store.text(to, "ToId"));
            if (Store.text(person, "Phone") != null) {
                delivered++;
            } else {
                failed++;
            }
        }
        JsonArray log = new JsonArray();
        log.add(statusCount("Delivered", delivered));
        if (failed > 0) {
            log.add(statusCount("No phone number", failed));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Stus", failed == 0 ? "Delivered" : "Partly delivered");
        data.add("Log", log);
        data.addProperty("MoAt", Store.text(message, "SentDt"));
        return Response.data(data);
    }

    private static JsonObject statusCount(String status, int count) {
        JsonObject item = new JsonObject();
        item.addProperty("Status", status);
        item.addProperty("cnt", String.valueOf(count));
        return item;
    }

    /** {"InId"} -> output.data {totalCnt, empCats [{code, text, staffCnt}]}: the institution's staff other than the signed-in sender (whom a send leaves out) by employee category. */
    private Response staffByCategory(Request request) {
        String inId = text(request.json(), "InId");
        if (store.findOne("institutions", "InId", inId) == null) {
            return Response.error(400, "No institution " + inId);
        }
        String me = request.staff().get("_id").getAsString();
        List<JsonObject> staff = store.find("staff", st -> inId.equals(Store.text(st, "InId")) && !me.equals(Store.text(st, "_id")));
        JsonArray categories = new JsonArray();
        for (JsonObject category : store.find("empCategories", c -> true)) {
            int count = 0;
            for (JsonObject member : staff) {
                count += Store.text(category, "code").equals(categoryCode(member)) ? 1 : 0;
            }
            if (count > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("code", Store.text(category, "code"));
                item.addProperty("text", Store.text(category, "text"));
                item.addProperty("staffCnt", count);
                categories.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCnt", staff.size());
        data.add("empCats", categories);
        return Response.data(data);
    }

    /** The code of the staff member's employee category (its text is the staff record's EmpCat). */
    private String categoryCode(JsonObject staff) {
        JsonObject category = store.findOne("empCategories", "text", Store.text(staff, "EmpCat"));
        return Store.text(category, "code");
    }

    /** A class record matches the chosen class on every id the choice names. */
    private static boolean sameClass(JsonObject classRecord, JsonObject wanted) {
        String[][] fields = {{"InId", "InId"}, {"PrID", "PrID"}, {"CrID", "CrID"}, {"DeptID", "DeptID"}, {"SemID", "SemID"}, {"SecID", "SecID"}};
        for (String[] field : fields) {
            String value = text(wanted, field[1]);
            if (value != null && !value.equals(Store.text(classRecord, field[0]))) {
                return false;
            }
        }
        return true;
    }

    /** Multipart {duration, type, file}: a recorded voice clip -> output.data {_id, attch {Name, Duration}}. */
    private Response uploadVoice(Request request) {
        java.util.Map<String, byte[]> parts = new java.util.HashMap<>();
        java.util.Map<String, String> names = new java.util.HashMap<>();
        String contentType = String.valueOf(request.headers.get("Content-type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return Response.error(400, "Send the recording as multipart form data");
        }
        String boundary = "--" + contentType.substring(at + 9).replaceAll("[\\]\\s;].*$", "").replace("\"", "");
        String raw = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (file.find() && file.start() < end) {
                names.put(name.group(1), file.group(1));
            }
        }
        byte[] file = parts.get("file");
        if (file == null || file.length == 0 || names.get("file") == null) {
            return Response.error(400, "No recording in the upload");
        }
        JsonObject record = new JsonObject();
        record.addProperty("name", names.get("file"));
        record.addProperty("contentType", parts.containsKey("type") ? new String(parts.get("type"), java.nio.charset.StandardCharsets.UTF_8) : FileRoutes.contentType(names.get("file")));
        record.addProperty("duration", parts.containsKey("duration") ? new String(parts.get("duration"), java.nio.charset.StandardCharsets.UTF_8) : null);
        record.addProperty("data", java.util.Base64.getEncoder().encodeToString(file));
        record.addProperty("size", file.length);
        record.addProperty("staffId", request.staff().get("_id").getAsString());
        record.addProperty("public", true);
        record.addProperty("uploaded", true);
        store.insert("attachments", "voice", record);
        JsonObject attch = new JsonObject();
        attch.addProperty("Name", Store.text(record, "name"));
        attch.addProperty("Duration", Store.text(record, "duration"));
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(record, "_id"));
        data.add("attch", attch);
        return Response.data(data);
    }

    // ---- group chat ----------------------------------------------------------------------------
    // Groups ("chatGroups"): {_id, InId, AcYr, PrId, CrId, DeptID, SemID, SecID, SubjID, classId,
    // GrpNm, GpImId, admins [StfID], staff [StfID], left [StfID]}; their students are the students
    // of classId. Messages ("chatMessages"): {_id, seq, GrpID, Msg, CrBy, SndTyp "SF"/"S"/"P",
    // SndID, CrAt (epoch ms), MsgID (the sender's local row id), Attch {AttUrl, AttTyp, AttDur, AttNm},
    // readBy [StfID]}.

    /** {"attachmentFor"}: where uploaded files are read back: {url}/{bucketName}/{fileKey} is this server's attachment address. */
    private Response uploadConfig(Request request) {
        if (text(request.json(), "attachmentFor") == null) {
            return Response.error(400, "Say what the files are for");
        }
        JsonObject config = new JsonObject();
        config.addProperty("url", server.baseUrl());
        config.addProperty("bucketName", "Attachment/getAttachment");
        config.addProperty("bucketRegion", "local");
        config.addProperty("bucketRegionCode", "local");
        config.addProperty("identityPoolId", "none");
        JsonObject data = new JsonObject();
        data.add("config", config);
        return Response.data(data);
    }

    /** {InId, stfID} -> output.data.grpLst: the staff member's groups, last message first. */
    private Response groups(Request request) {
        String me = request.staff().get("_id").getAsString();
        JsonArray list = new JsonArray();
        List<JsonObject> mine = store.find("chatGroups", g -> Store.texts(g, "staff").contains(me));
        mine.sort(Comparator.comparingLong((JsonObject g) -> -lastChatAt(g)));
        for (JsonObject group : mine) {
            JsonObject item = groupDetail(group, me);
            List<JsonObject> messages = chatMessages(Store.text(group, "_id"));
            if (!messages.isEmpty()) {
                JsonObject last = messages.get(messages.size() - 1);
                item.addProperty("lMsg", or(Store.text(last, "Msg"), ""));
                item.addProperty("lMsgFr", Store.text(last, "SntBy"));
                long at = Long.parseLong(Store.text(last, "CrAt"));
                String shape = sameDay(at, System.currentTimeMillis()) ? "HH:mm" : "dd-MMM-yyyy";
                item.addProperty("lMsgTm", new SimpleDateFormat(shape, Locale.ENGLISH).format(new Date(at)));
            }
            int unread = 0;
            for (JsonObject message : messages) {
                if (!me.equals(Store.text(message, "CrBy")) && !Store.texts(message, "readBy").contains(me)) {
                    unread++;
                }
            }
            item.addProperty("unRead", unread);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("grpLst", list);
        return Response.data(data);
    }

    /** {InId, DelAt, GrpID, stfID} -> output.data = the group's messages, oldest first; they are read now. */
    private Response chats(Request request) {
        String me = request.staff().get("_id").getAsString();
        JsonObject group = member(text(request.json(), "GrpID"), me);
        JsonArray list = new JsonArray();
        for (JsonObject message : chatMessages(Store.text(group, "_id"))) {
            if (!Store.texts(message, "readBy").contains(me)) {
                if (!message.has("readBy")) {
                    message.add("readBy", new JsonArray());
                }
                message.getAsJsonArray("readBy").add(me);
            }
            list.add(chatShown(message, me));
        }
        return Response.data(list);
    }

    /** SendMessageRequest {InId, GrpID, Msg, CrBy, SndTyp, MsgID, AttUrl, AttTyp, AttDur} -> output.data {id (the MsgID echoed), _id (the server's)}. */
    private Response sendChat(Request request) {
        JsonObject body = request.json();
        JsonObject me = request.staff();
        String myId = Store.text(me, "_id");
        JsonObject group = member(text(body, "GrpID"), myId);
        if (Store.texts(group, "left").contains(myId)) {
            return Response.error(403, "You have left this group");
        }
        String attachment = text(body, "AttUrl");
        JsonObject file = attachment == null ? null : store.findOne("attachments", "_id", attachment.substring(attachment.lastIndexOf('/') + 1));
        if (attachment != null && (file == null || !Store.flag(file, "uploaded"))) {
            return Response.error(400, "No uploaded file " + attachment);
        }
        if (file == null && text(body, "Msg") == null) {
            return Response.error(400, "An empty message is not sent");
        }
        JsonObject message = new JsonObject();
        message.addProperty("GrpID", Store.text(group, "_id"));
        message.addProperty("Msg", Store.text(body, "Msg"));
        message.addProperty("CrBy", myId);
        message.addProperty("SndTyp", "SF");
        message.addProperty("SndID", myId);
        message.addProperty("SntBy", Store.text(me, "Uname"));
        message.addProperty("CrAt", System.currentTimeMillis());
        message.addProperty("seq", nextChatSeq());
        message.addProperty("MsgID", text(body, "MsgID"));
        if (file != null) {
            JsonObject attach = new JsonObject();
            attach.addProperty("AttUrl", Store.text(file, "_id"));
            attach.addProperty("AttTyp", text(body, "AttTyp"));
            attach.addProperty("AttDur", text(body, "AttDur"));
            attach.addProperty("AttNm", Store.text(file, "name"));
            message.add("Attch", attach);
        }
        JsonArray readBy = new JsonArray();
        readBy.add(myId);
        message.add("readBy", readBy);
        store.insert("chatMessages", "GCM", message);
        JsonObject data = new JsonObject();
        data.addProperty("id", text(body, "MsgID"));
        data.addProperty("_id", Store.text(message, "_id"));
        return Response.data(data);
    }

    /** {InId, GrpId, ...} -> output.data {_id, GrpNm, AdmnID [staff], StuIDs [students of the class]}. */
    private Response groupInfo(Request request) {
        JsonObject group = member(text(request.json(), "GrpId"), request.staff().get("_id").getAsString());
        JsonArray staff = new JsonArray();
        for (String id : Store.texts(group, "staff")) {
            JsonObject member = store.findOne("staff", "_id", id);
            JsonObject item = new JsonObject();
            item.addProperty("StfID", id);
            item.addProperty("StffNm", Store.text(member, "Uname"));
            item.addProperty("PhotoImgID", Store.text(member, "ImageUrl"));
            item.addProperty("code", Store.texts(group, "admins").contains(id) ? "Admin" : Store.text(member, "Desig"));
            staff.add(item);
        }
        JsonArray students = new JsonArray();
        for (JsonObject student : store.find("students", s -> Store.text(group, "classId") != null
                && Store.text(group, "classId").equals(Store.text(s, "classId")))) {
            JsonObject item = new JsonObject();
            item.addProperty("StudID", Store.text(student, "_id"));
            item.addProperty("StuNm", Store.text(student, "FNa") + " " + Store.text(student, "LNa"));
            item.addProperty("PhotoImgID", Store.text(student, "PhotoImgID"));
            item.addProperty("code", Store.text(student, "RollNo"));
            students.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(group, "_id"));
        data.addProperty("GrpNm", Store.text(group, "GrpNm"));
        data.add("AdmnID", staff);
        data.add("StuIDs", students);
        return Response.data(data);
    }

    /** {InId, StudID or StaffID, GrpId, type "PROF"/"MSG"} -> output.data {FNa, LNa, Dept, FatNa, MotNa, PhotoImgID, msgs}. */
    private Response profile(Request request) {
        JsonObject body = request.json();
        String me = request.staff().get("_id").getAsString();
        JsonObject group = member(text(body, "GrpId"), me);
        String studentId = text(body, "StudID");
        String staffId = text(body, "StaffID");
        JsonObject data = new JsonObject();
        if (studentId != null) {
            JsonObject student = store.findOne("students", "_id", studentId);
            if (student == null) {
                return Response.error(404, "No student " + studentId);
            }
            JsonObject classRecord = store.findOne("classes", "_id", Store.text(student, "classId"));
            data.addProperty("FNa", Store.text(student, "FNa"));
            data.addProperty("LNa", Store.text(student, "LNa"));
            data.addProperty("Dept", Store.text(classRecord, "SemName") + " " + Store.text(classRecord, "SecName"));
            data.addProperty("FatNa", Store.text(student, "FatherName"));
            data.addProperty("MotNa", Store.text(student, "MotherName"));
            data.addProperty("PhotoImgID", Store.text(student, "PhotoImgID"));
        } else {
            JsonObject staff = store.findOne("staff", "_id", staffId);
            if (staff == null) {
                return Response.error(404, "No staff member " + staffId);
            }
            JsonObject department = store.findOne("departments", "_id", Store.text(staff, "DeptID"));
            data.addProperty("FNa", firstName(staff));
            data.addProperty("LNa", lastName(staff));
            data.addProperty("Dept", or(Store.text(department, "Name"), Store.text(staff, "Desig")));
            data.addProperty("PhotoImgID", Store.text(staff, "ImageUrl"));
        }
        if ("MSG".equals(text(body, "type"))) {
            String sender = studentId != null ? studentId : staffId;
            JsonArray messages = new JsonArray();
            for (JsonObject message : chatMessages(Store.text(group, "_id"))) {
                if (sender.equals(Store.text(message, "SndID"))) {
                    messages.add(chatShown(message, me));
                }
            }
            data.add("msgs", messages);
        }
        return Response.data(data);
    }

    /** The group with this id that this staff member belongs to; 404 / 403 otherwise. */
    private JsonObject member(String groupId, String staffId) {
        JsonObject group = store.findOne("chatGroups", "_id", groupId);
        if (group == null) {
            throw new Request.Failure(404, "No chat group " + groupId);
        }
        if (!Store.texts(group, "staff").contains(staffId)) {
            throw new Request.Failure(403, "You are not in this group");
        }
        return group;
    }

    private JsonObject groupDetail(JsonObject group, String viewer) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"_id", "InId", "AcYr", "SubjID", "SecID", "SemID", "DeptID", "CrId", "PrId", "GrpNm", "GpImId", "DelAt"}) {
            item.addProperty(field, Store.text(group, field));
        }
        item.addProperty("lMsg", (String) null);
        item.addProperty("lMsgFr", (String) null);
        item.addProperty("lMsgTm", (String) null);
        item.addProperty("left", Store.texts(group, "left").contains(viewer));
        return item;
    }

    /** A group's messages, oldest first. */
    private List<JsonObject> chatMessages(String groupId) {
        List<JsonObject> messages = store.find("chatMessages", m -> groupId != null && groupId.equals(Store.text(m, "GrpID")));
        messages.sort(Comparator.comparingLong(m -> Long.parseLong(Store.text(m, "seq"))));
        return messages;
    }

    private long lastChatAt(JsonObject group) {
        List<JsonObject> messages = chatMessages(Store.text(group, "_id"));
        return messages.isEmpty() ? 0 : Long.parseLong(Store.text(messages.get(messages.size() - 1), "CrAt"));
    }

    /** The next message number: numbers grow with time, as the app orders a group's messages by them. */
    private long nextChatSeq() {
        long next = System.currentTimeMillis();
        for (JsonObject message : store.find("chatMessages", m -> true)) {
            next = Math.max(next, Long.parseLong(Store.text(message, "seq")) + 1);
        }
        return next;
    }

    /**
     * A stored chat message as the app's GroupChatsMsg. Its numeric id is the message number, except
     * that the sender gets back the id of the row the message was sent from, so that row is not doubled.
     */
    private JsonObject chatShown(JsonObject message, String viewer) {
        JsonObject item = new JsonObject();
        boolean own = viewer.equals(Store.text(message, "CrBy")) && Store.text(message, "MsgID") != null;
        item.addProperty("id", Long.parseLong(Store.text(message, own ? "MsgID" : "seq")));
        item.addProperty("_id", Store.text(message, "_id"));
        for (String field : new String[]{"Msg", "CrBy", "SndTyp", "SndID", "SntBy", "SntImId", "GrpID"}) {
            item.addProperty(field, Store.text(message, field));
        }
        Date at = new Date(Long.parseLong(Store.text(message, "CrAt")));
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        server.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        item.addProperty("CrAt", server.format(at));
        item.addProperty("SntTm", new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(at));
        item.add("Attch", message.has("Attch") ? message.get("Attch") : null);
        return item;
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

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String or(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
