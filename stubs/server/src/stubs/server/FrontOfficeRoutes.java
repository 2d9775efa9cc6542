// Stand-in for the institution's school server (which can't be had here): visitors, appointments, gate pass, mess and bus attendance.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import stubs.server.Router.Access;

import static stubs.server.Request.text;

/**
 * The calls of visitors, appointments, gate pass, mess and bus attendance: paths, bodies and answer
 * fields as the app's code sends and parses them (ui/visitor, ui/myvisitor, ui/appointment,
 * ui/gatepass, ui/messManagement, ui/BusAttendnace, camuservice). Data (seed-frontoffice.json):
 * "visitorCodes" (the visitor form's code lists), "visitorProfiles" (walk-in visitors),
 * "visitorAppointments" (their meetings with staff), "appointmentVisitors", "appointmentTypes",
 * "appointmentReasons" and "appointments" (booked appointments), "gatePasses", "messFacilities"
 * (meal timings, menus, allocated students), "mealQrCodes" (day codes; permanent codes are the
 * students' "permMealQr"), "busRoutes" and "busTrips" (a day's trip with each passenger's status);
 * written here too: "mealServings", "busPositions" and uploaded "attachments". Seed records may
 * carry "daysFromToday" instead of a date, so that they fall on the days around the day the
 * stand-in starts.
 */
final class FrontOfficeRoutes {

    private final Store store;
    private final SchoolServer server;

    private FrontOfficeRoutes(Store store, SchoolServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        FrontOfficeRoutes routes = new FrontOfficeRoutes(store, server);
        routes.datesFromToday();
        // Visitor management (VisitorListFragment, VisitorAddFragment, VisitorAppointmentFragment, VisitorDetailsDialog);
        // the add form's student lookup (/student/searchlight/) is AcademicRoutes' student search, the staff
        // search (/staff/searchbynameInID/) MessageRoutes'
        router.exact("POST", "/visitor/search", Access.SESSION, routes::visitorSearch);
        router.exact("POST", "/visitor/update", Access.SESSION, routes::visitorUpdate);
        router.exact("POST", "/visitors/cancel_appointment", Access.SESSION, routes::cancelAppointment);
        router.exact("POST", "/domain/get_visitor_category", Access.SESSION, routes::visitorCodes);
        router.exact("POST", "/visitors/create", Access.SESSION, routes::createVisitorProfile);
        router.exact("POST", "/Attachment", Access.SESSION, routes::attachmentUpload);
        router.exact("POST", "/visitors/req_appointmnt", Access.SESSION, routes::requestAppointment);
        // My visitors (MyVisitorFragment, BootstrapService.changeMeetingStatus)
        router.exact("POST", "/visitors/view_history", Access.SESSION, routes::myVisitors);
        router.exact("POST", "/visitor/changemeetsts", Access.SESSION, routes::changeMeetingStatus);
        // Book appointment (BookAppointmentActivity, AppointmentSearchFragment); attachments go to POST /Attachment
        router.exact("POST", "/appmnt/search", Access.SESSION, routes::appointmentVisitorSearch);
        router.exact("POST", "/appmnt/create", Access.SESSION, routes::createAppointment);
        router.prefix("GET", "/appmnt/showallappts/", Access.SESSION, routes::appointmentLog);
        // Gate pass (GatePassStudentListFragment, GPCheckInOutFragment)
        router.exact("POST", "/get-stu-gate-pass-checkout-list", Access.SESSION, routes::gatePasses);
        router.exact("POST", "/save-gate-pass-checkin-checkout", Access.SESSION, routes::gatePassCheck);
        // Mess (ScanQRCodeFragment, MealDetailsFragment)
        router.exact("POST", "/mess-management/get-staff-facility-dtls", Access.SESSION, routes::messFacility);
        router.exact("POST", "/mess-management/get-stu-meal-dtls", Access.SESSION, routes::studentMeal);
        router.exact("POST", "/mess-management/update-stu-srv-status", Access.SESSION, routes::serveMeal);
        // Bus attendance (RouteListFragment, TakeAttendanceFragment, BusAttendanceService, BusAttendanceGpsTrackingService)
        router.exact("POST", "/transportroute/getRouteListByInId", Access.SESSION, routes::busRoutes);
        router.exact("POST", "/busattendance/getPsngrListByRtId", Access.SESSION, routes::busTrip);
        router.exact("POST", "/busattendance/saveStatus", Access.SESSION, routes::busStatuses);
        router.exact("POST", "/busattendance/gpsTracting", Access.SESSION, routes::busPositions);
    }

    /** Seed records with "daysFromToday" get their date ("ForDate", "date") from the day the stand-in starts. */
    private void datesFromToday() {
        for (String collection : new String[]{"visitorAppointments", "gatePasses", "mealQrCodes", "busTrips"}) {
            for (JsonObject record : store.find(collection, r -> r.has("daysFromToday"))) {
                String day = LocalDate.now().plusDays(Store.number(record, "daysFromToday", 0)).toString();
                if (collection.equals("visitorAppointments")) {
                    record.addProperty("ForDate", day + "T00:00:00.000Z");
                } else {
                    record.addProperty("date", day);
                }
                record.remove("daysFromToday");
            }
        }
    }

    // ---- visitor management -------------------------------------------------------------------

    /**
     * {docsPerPage, ForDate, ToDate (yyyy-MM-dd), VstrNm, VstngStNm, InId, pageNo} -> top level
     * {vstrsrchdata:[VisitorData], itemCount, pageCount}: the institute's appointments on those
     * days whose visitor (or added visitor) and visited staff names contain the texts, newest first:
     * the latest day first and, within a day, the latest registered first.
     */
    private Response visitorSearch(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String from = text(body, "ForDate");
        String to = text(body, "ToDate");
        if (inId == null || from == null || to == null) {
            return Response.error(400, "InId, ForDate and ToDate are needed");
        }
        String visitor = lower(text(body, "VstrNm"));
        String staff = lower(text(body, "VstngStNm"));
        int perPage = Math.max(1, Store.number(body, "docsPerPage", 10));
        int page = Math.max(1, Store.number(body, "pageNo", 1));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject appointment : store.find("visitorAppointments", a -> inId.equals(Store.text(a, "InId")))) {
            String day = day(Store.text(appointment, "ForDate"));
            if (day == null || day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                continue;
            }
            if (!visitor.isEmpty() && !visitorNames(appointment).contains(visitor)) {
                continue;
            }
            if (!staff.isEmpty() && !lower(staffName(Store.text(appointment, "VstngStfId"))).contains(staff)) {
                continue;
            }
            found.add(appointment);
        }
        java.util.Collections.reverse(found);
        found.sort((a, b) -> day(Store.text(b, "ForDate")).compareTo(day(Store.text(a, "ForDate"))));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < found.size() && i < page * perPage; i++) {
            data.add(visitorData(found.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("vstrsrchdata", data);
        answer.addProperty("itemCount", String.valueOf(found.size()));
        answer.addProperty("pageCount", String.valueOf((found.size() + perPage - 1) / perPage));
        return Response.json(200, answer);
    }

    /** The VisitorData fields of an appointment. */
    private JsonObject visitorData(JsonObject appointment) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"_id", "InId", "ForDate", "InTime", "OutTime", "MeetSts", "MeetTime", "PhoneNo",
                "PhotoImgID", "Purpose", "Adrs", "VstngStfId", "VstrNm"}) {
            item.add(field, appointment.get(field) == null ? com.google.gson.JsonNull.INSTANCE : appointment.get(field));
        }
        String staffName = staffName(Store.text(appointment, "VstngStfId"));
        item.addProperty("VstngStNm", staffName);
        item.addProperty("stfNm", staffName);
        item.addProperty("vnm", Store.text(appointment, "VstrNm"));
        item.addProperty("phNo", Store.text(appointment, "PhoneNo"));
        JsonElement added = appointment.get("addvis");
        item.add("addvis", added != null && added.isJsonArray() ? added : new JsonArray());
        return item;
    }

    /** PostQueryForAddVisitor {_id, OutTime, ...}: the visitor leaves (Exit): the out time is kept, the meeting is checked out. */
    private Response visitorUpdate(Request request) {
        JsonObject body = request.json();
        JsonObject appointment = store.findOne("visitorAppointments", "_id", text(body, "_id"));
        if (appointment == null) {
            return Response.error(404, "No visitor " + text(body, "_id"));
        }
        String outTime = text(body, "OutTime");
        if (outTime == null) {
            return Response.error(400, "OutTime is needed");
        }
        appointment.addProperty("OutTime", outTime);
        appointment.addProperty("MeetSts", "CO");
        return Response.data(visitorData(appointment));
    }

    /** {AppointId, InId, MeetSts:"CN", UserId}: the appointment is cancelled. */
    private Response cancelAppointment(Request request) {
        JsonObject body = request.json();
        JsonObject appointment = store.findOne("visitorAppointments", "_id", text(body, "AppointId"));
        if (appointment == null) {
            return Response.error(404, "No appointment " + text(body, "AppointId"));
        }
        appointment.addProperty("MeetSts", "CN");
        appointment.addProperty("CnBy", text(body, "UserId"));
        return Response.data(visitorData(appointment));
    }

    /** {InId, code:["VISITOR_CATEGORY","SEX","NATIDTYPE"]} -> output.data {category, gender, nationalId}: [{code, text}]. */
    private Response visitorCodes(Request request) {
        JsonObject body = request.json();
        JsonObject codes = store.settings("visitorCodes");
        List<String> asked = Store.texts(body, "code");
        JsonObject data = new JsonObject();
        String[][] lists = {{"VISITOR_CATEGORY", "category"}, {"SEX", "gender"}, {"NATIDTYPE", "nationalId"}};
        for (String[] list : lists) {
            if (asked.contains(list[0]) && codes.get(list[0]) != null) {
                data.add(list[1], codes.get(list[0]));
            }
        }
        return Response.data(data);
    }

    /**
     * VisitorProfileDetails {InId, vctg, addr, age, cmpny, dob, phNo, vehNo, idTyp, idNo, gen, email,
     * userId, vnm, studId, img{imgId, imgNm}} -> output.data {code, dupl_phNo, visitrDocs:[{_id, phNo,
     * vnm}]}. A phone number another visitor of the institute has is refused (dupl_phNo).
     */
    private Response createVisitorProfile(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String phone = text(body, "phNo");
        String name = text(body, "vnm");
        if (inId == null || phone == null || name == null) {
            return Response.error(400, "InId, vnm and phNo are needed");
        }
        JsonObject data = new JsonObject();
        List<JsonObject> same = store.find("visitorProfiles", p -> inId.equals(Store.text(p, "InId")) && phone.equals(Store.text(p, "phNo")));
        if (!same.isEmpty()) {
            data.addProperty("code", "DUPLICATE_PHONE_NO");
            data.addProperty("dupl_phNo", true);
            return Response.data(data);
        }
        JsonObject profile = body.deepCopy();
        profile.addProperty("CrBy", request.session().staffId);
        store.insert("visitorProfiles", "VIS", profile);
        JsonObject doc = new JsonObject();
        doc.addProperty("_id", Store.text(profile, "_id"));
        doc.addProperty("phNo", phone);
        doc.addProperty("vnm", name);
        JsonArray docs = new JsonArray();
        docs.add(doc);
        data.addProperty("code", "VISITOR_CREATED");
        data.addProperty("dupl_phNo", false);
        data.add("visitrDocs", docs);
        return Response.data(data);
    }

    /**
     * POST /Attachment, multipart with the part "file": the bytes are kept as an attachment
     * (served back by /Attachment/getAttachment/{id}) -> output.data {_id, attch{Name}}.
     */
    private Response attachmentUpload(Request request) {
        Multipart.Part file = Multipart.part(request, "file");
        if (file == null || file.bytes.length == 0) {
            return Response.error(400, "Send the file as the multipart part \"file\"");
        }
        JsonObject record = new JsonObject();
        record.addProperty("name", file.fileName);
        record.addProperty("contentType", file.contentType != null && !file.contentType.startsWith("application/octet")
                ? file.contentType : FileRoutes.contentType(file.fileName));
        record.addProperty("data", Base64.getEncoder().encodeToString(file.bytes));
        record.addProperty("size", file.bytes.length);
        record.addProperty("public", true);
        record.addProperty("staffId", request.session().staffId);
        store.insert("attachments", "att", record);
        JsonObject attch = new JsonObject();
        attch.addProperty("Name", file.fileName);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(record, "_id"));
        data.add("attch", attch);
        return Response.data(data);
    }

    /**
     * VisitorDetails {Purpose, ForDate, InTime, OutTime, MeetTime, VstrNm, PhoneNo, VstngStfId,
     * visId, InId, addvis}: the walk-in visitor's meeting, pending ("P") until the staff member
     * answers; the visitor's photo and address come from the profile (visId).
     */
    private Response requestAppointment(Request request) {
        JsonObject body = request.json();
        String staffId = text(body, "VstngStfId");
        if (text(body, "InId") == null || staffId == null || store.findOne("staff", "_id", staffId) == null) {
            return Response.error(400, "Choose the staff member to meet");
        }
        if (text(body, "Purpose") == null || day(text(body, "ForDate")) == null) {
            return Response.error(400, "Purpose and ForDate are needed");
        }
        JsonObject profile = store.findOne("visitorProfiles", "_id", text(body, "visId"));
        JsonObject appointment = new JsonObject();
        for (String field : new String[]{"InId", "visId", "VstrNm", "PhoneNo", "VstngStfId", "Purpose", "ForDate", "InTime", "MeetTime"}) {
            appointment.addProperty(field, text(body, field));
        }
        appointment.add("addvis", body.get("addvis") != null && body.get("addvis").isJsonArray() ? body.get("addvis") : new JsonArray());
        appointment.add("OutTime", com.google.gson.JsonNull.INSTANCE);
        appointment.addProperty("MeetSts", "P");
        appointment.addProperty("PhotoImgID", Store.text(Store.object(profile, "img"), "imgId"));
        appointment.addProperty("Adrs", Store.text(profile, "addr"));
        appointment.addProperty("vctg", Store.text(profile, "vctg"));
        appointment.addProperty("studId", Store.text(profile, "studId"));
        appointment.addProperty("CrBy", request.session().staffId);
        store.insert("visitorAppointments", "APT", appointment);
        return Response.data(visitorData(appointment));
    }

    // ---- my visitors ------------------------------------------------------------------------

    /**
     * MyVisitorLogRequest {InId, StaffId, stat, FrDt, ToDt} -> output.data:[MyVisitorModel{_id, vnm,
     * ForDate, MeetTime, Purpose, vctg (category text), stuNm, rollNo, MeetSts, imgId}]: the
     * meetings asked of this staff member on those days, with that status when given.
     */
    private Response myVisitors(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String staffId = text(body, "StaffId");
        String from = text(body, "FrDt");
        String to = text(body, "ToDt");
        if (inId == null || staffId == null || from == null || to == null) {
            return Response.error(400, "InId, StaffId, FrDt and ToDt are needed");
        }
        String status = text(body, "stat");
        JsonArray data = new JsonArray();
        for (JsonObject appointment : store.find("visitorAppointments",
                a -> inId.equals(Store.text(a, "InId")) && staffId.equals(Store.text(a, "VstngStfId")))) {
            String day = day(Store.text(appointment, "ForDate"));
            if (day == null || day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                continue;
            }
            if (status != null && !status.equals(Store.text(appointment, "MeetSts"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("_id", Store.text(appointment, "_id"));
            item.addProperty("vnm", Store.text(appointment, "VstrNm"));
            item.addProperty("ForDate", Store.text(appointment, "ForDate"));
            item.addProperty("MeetTime", Store.text(appointment, "MeetTime"));
            item.addProperty("Purpose", Store.text(appointment, "Purpose"));
            item.addProperty("MeetSts", Store.text(appointment, "MeetSts"));
            item.addProperty("imgId", Store.text(appointment, "PhotoImgID"));
            item.addProperty("vctg", codeText("VISITOR_CATEGORY", Store.text(appointment, "vctg")));
            JsonObject student = store.findOne("students", "_id", Store.text(appointment, "studId"));
            if (student != null) {
                item.addProperty("stuNm", Store.text(student, "FNa") + " " + Store.text(student, "LNa"));
                item.addProperty("rollNo", Store.text(student, "RollNo"));
            }
            data.add(item);
        }
        return Response.data(data);
    }

    /**
     * MeetingStatusRequest {AppointId, InId, MeetSts C/RJ/R, UserId, rsDt, rsTim}: the staff member answers a request;
     * a reschedule (R) moves it to the date and time the staff member picked, confirmed there (C).
     */
    private Response changeMeetingStatus(Request request) {
        JsonObject body = request.json();
        JsonObject appointment = store.findOne("visitorAppointments", "_id", text(body, "AppointId"));
        if (appointment == null) {
            return Response.error(404, "No appointment " + text(body, "AppointId"));
        }
        if (!request.session().staffId.equals(Store.text(appointment, "VstngStfId"))) {
            return Response.error(403, "This visitor did not ask to meet you");
        }
        String status = text(body, "MeetSts");
        if (!"C".equals(status) && !"RJ".equals(status) && !"R".equals(status)) {
            return Response.error(400, "MeetSts must be C, RJ or R");
        }
        if ("R".equals(status)) {
            if (day(text(body, "rsDt")) == null || text(body, "rsTim") == null) {
                return Response.error(400, "A new date and time are needed");
            }
            appointment.addProperty("ForDate", text(body, "rsDt"));
            appointment.addProperty("MeetTime", text(body, "rsTim"));
        }
        appointment.addProperty("MeetSts", "R".equals(status) ? "C" : status);
        return Response.data(visitorData(appointment));
    }

    // ---- book appointment ----------------------------------------------------------------------

    /**
     * {InId, SrchTxt} -> output.data {VisitorList:[Visitor], appmntTypes:[{code, text}],
     * appmntRsns:[{_id, InId, Name, Type}]}: the institute's registered visitors whose name, mobile
     * number or voter id contains the text, with the institute's appointment types and reasons.
     */
    private Response appointmentVisitorSearch(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String needle = lower(text(body, "SrchTxt"));
        if (inId == null || needle.length() < 3) {
            return Response.error(400, "InId and at least 3 letters are needed");
        }
        JsonArray visitors = new JsonArray();
        for (JsonObject visitor : store.find("appointmentVisitors", v -> inId.equals(Store.text(v, "InId")))) {
            if (lower(Store.text(visitor, "Name")).contains(needle) || lower(Store.text(visitor, "MobNo")).contains(needle)
                    || lower(Store.text(visitor, "VtrId")).contains(needle)) {
                visitors.add(visitor);
            }
        }
        JsonArray types = new JsonArray();
        store.find("appointmentTypes", t -> inId.equals(Store.text(t, "InId"))).forEach(types::add);
        JsonArray reasons = new JsonArray();
        store.find("appointmentReasons", r -> inId.equals(Store.text(r, "InId"))).forEach(reasons::add);
        JsonObject data = new JsonObject();
        data.add("VisitorList", visitors);
        data.add("appmntTypes", types);
        data.add("appmntRsns", reasons);
        return Response.data(data);
    }

    /**
     * BookAppointmentPostQuery {InId, UserId, VtrId, Typ, AppmntDtls:[{Typ, Rsn, Staff, StaffNm, Dt,
     * FrTime, ToTime, Cmnts, SndSMS}], AttchIds:[{AttchId, Name}]}: a new appointment, numbered per
     * institute, booked ("B").
     */
    private Response createAppointment(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        JsonObject visitor = store.findOne("appointmentVisitors", "_id", text(body, "VtrId"));
        JsonElement details = body.get("AppmntDtls");
        if (inId == null || visitor == null || details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0) {
            return Response.error(400, "A registered visitor and the meeting details are needed");
        }
        for (JsonElement meeting : details.getAsJsonArray()) {
            JsonObject item = meeting.getAsJsonObject();
            if (store.findOne("staff", "_id", text(item, "Staff")) == null || day(text(item, "Dt")) == null
                    || store.findOne("appointmentReasons", "_id", text(item, "Rsn")) == null) {
                return Response.error(400, "Each meeting needs a staff member, a date and a reason");
            }
        }
        for (JsonElement attachment : body.has("AttchIds") && body.get("AttchIds").isJsonArray() ? body.getAsJsonArray("AttchIds") : new JsonArray()) {
            if (store.findOne("attachments", "_id", text(attachment.getAsJsonObject(), "AttchId")) == null) {
                return Response.error(400, "Unknown attachment " + text(attachment.getAsJsonObject(), "AttchId"));
            }
        }
        JsonObject appointment = body.deepCopy();
        appointment.addProperty("ApptNo", String.valueOf(1001 + store.find("appointments", a -> inId.equals(Store.text(a, "InId"))).size()));
        appointment.addProperty("Sts", "B");
        appointment.addProperty("StsNm", "Booked");
        store.insert("appointments", "APM", appointment);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(appointment, "_id"));
        data.addProperty("ApptNo", Store.text(appointment, "ApptNo"));
        return Response.data(data);
    }

    /** GET /appmnt/showallappts/{VtrId} -> output.data:[AppointmentLog{ApptNo, Sts, StsNm, AppmntDtls:[... RsnNm]}], newest first. */
    private Response appointmentLog(Request request) {
        if (store.findOne("appointmentVisitors", "_id", request.rest) == null) {
            return Response.error(404, "No visitor " + request.rest);
        }
        JsonArray logs = new JsonArray();
        for (JsonObject appointment : store.find("appointments", a -> request.rest.equals(Store.text(a, "VtrId")))) {
            JsonObject log = new JsonObject();
            log.addProperty("ApptNo", Store.text(appointment, "ApptNo"));
            log.addProperty("Sts", Store.text(appointment, "Sts"));
            log.addProperty("StsNm", Store.text(appointment, "StsNm"));
            JsonArray details = new JsonArray();
            for (JsonElement meeting : appointment.getAsJsonArray("AppmntDtls")) {
                JsonObject item = meeting.getAsJsonObject().deepCopy();
                item.addProperty("RsnNm", Store.text(store.findOne("appointmentReasons", "_id", Store.text(item, "Rsn")), "Name"));
                details.add(item);
            }
            log.add("AppmntDtls", details);
            logs.add(log);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = logs.size() - 1; i >= 0; i--) {
            newestFirst.add(logs.get(i));
        }
        return Response.data(newestFirst);
    }

    // ---- gate pass ---------------------------------------------------------------------------

    /**
     * {InId, inputDte:"yyyy-MM-dd"} -> output.data:[{gpId, stuNme, stuRollNo, stuPhoto, applied,
     * gpDate "<from> to <to>", chkSts, isExisted}]: the institute's approved passes of that day.
     */
    private Response gatePasses(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String date = day(text(body, "inputDte"));
        if (inId == null || date == null) {
            return Response.error(400, "InId and inputDte are needed");
        }
        JsonArray data = new JsonArray();
        for (JsonObject pass : store.find("gatePasses", g -> inId.equals(Store.text(g, "InId")) && date.equals(Store.text(g, "date")))) {
            JsonObject student = store.findOne("students", "_id", Store.text(pass, "stuId"));
            JsonObject item = new JsonObject();
            item.addProperty("gpId", Store.text(pass, "_id"));
            item.addProperty("stuNme", Store.text(student, "FNa") + " " + Store.text(student, "LNa"));
            item.addProperty("stuRollNo", Store.text(student, "RollNo"));
            String photo = Store.text(student, "PhotoImgID");
            item.addProperty("stuPhoto", photo == null ? null : server.baseUrl() + "/Attachment/getAttachment/" + photo);
            item.addProperty("applied", Store.text(pass, "applied"));
            item.addProperty("gpDate", clock(Store.text(pass, "from")) + " to " + clock(Store.text(pass, "to")));
            item.addProperty("chkSts", Store.text(pass, "chkSts"));
            item.addProperty("isExisted", "CHK_IN".equals(Store.text(pass, "chkSts")));
            data.add(item);
        }
        return Response.data(data);
    }

    /**
     * {InId, status:"CHK_OUT"/"CHK_IN", gpId, CrBy} -> output.data {code}: NO_DATA_FND for an unknown
     * pass or one not in the state for this step (out before in, once each);
     * NOT_WITHIN_GATEPASS_WINDOW_TIME for a check-out outside the pass's day and hours; else the
     * step is kept with its time.
     */
    private Response gatePassCheck(Request request) {
        JsonObject body = request.json();
        String status = text(body, "status");
        JsonObject pass = store.findOne("gatePasses", "_id", text(body, "gpId"));
        JsonObject data = new JsonObject();
        String before = Store.text(pass, "chkSts");
        boolean stepFits = "CHK_OUT".equals(status) ? before == null : "CHK_IN".equals(status) && "CHK_OUT".equals(before);
        if (pass == null || !Store.text(pass, "InId").equals(text(body, "InId")) || !stepFits) {
            data.addProperty("code", "NO_DATA_FND");
            return Response.data(data);
        }
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        String time = String.format("%02d:%02d", now.getHour(), now.getMinute());
        if ("CHK_OUT".equals(status) && (!now.toLocalDate().toString().equals(Store.text(pass, "date"))
                || time.compareTo(Store.text(pass, "from")) < 0 || time.compareTo(Store.text(pass, "to")) > 0)) {
            data.addProperty("code", "NOT_WITHIN_GATEPASS_WINDOW_TIME");
            return Response.data(data);
        }
        pass.addProperty("chkSts", status);
        pass.addProperty("CHK_OUT".equals(status) ? "outAt" : "inAt", now.toString());
        pass.addProperty("CHK_OUT".equals(status) ? "outBy" : "inBy", text(body, "CrBy"));
        data.addProperty("code", "CHK_OUT".equals(status) ? "CHECKED_OUT" : "CHECKED_IN");
        return Response.data(data);
    }

    /** "HH:mm" as "hh:mm AM". */
    private static String clock(String time) {
        java.time.LocalTime parsed = java.time.LocalTime.parse(time);
        return parsed.format(java.time.format.DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    // ---- mess --------------------------------------------------------------------------------

    /**
     * {InId, stfId, day:"MON".."SUN"} -> output.data {facCde, facId, facNme, aMealTms:[{_id, mlNm,
     * mlFt, mlTt}]}: the facility this staff member serves at on that day; {} when none.
     */
    private Response messFacility(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String staffId = text(body, "stfId");
        String weekday = text(body, "day");
        JsonObject data = new JsonObject();
        for (JsonObject facility : store.find("messFacilities", f -> Store.text(f, "InId").equals(inId)
                && Store.texts(f, "staff").contains(staffId) && Store.texts(f, "days").contains(weekday))) {
            data.addProperty("facCde", Store.text(facility, "facCde"));
            data.addProperty("facId", Store.text(facility, "_id"));
            data.addProperty("facNme", Store.text(facility, "facNme"));
            data.add("aMealTms", facility.get("aMealTms"));
            break;
        }
        return Response.data(data);
    }

    /**
     * {InId, facId, mlTmId, day, qrCdId, [qrType, stuId]} -> output.data MealStuData: the student
     * and today's menu of that meal, with the id of their serving (mlStsId); or only a code:
     * FAC_NOT_FND, MEAL_NOT_FND, INVALID_QR_CODE (a day code of another day), STU_NOT_FND,
     * STU_PERM_QRCDE_NOT_FND (a permanent code the student does not hold), STU_NOT_ALCD (not
     * allocated to this facility), YOU_ARE_NOT_ELIGIBLE_FOR_FOOD, MEAL_ALDY_SVRD.
     */
    private Response studentMeal(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        JsonObject facility = store.findOne("messFacilities", "_id", text(body, "facId"));
        if (facility == null || !Store.text(facility, "InId").equals(inId)) {
            return mealCode("FAC_NOT_FND");
        }
        String mealId = text(body, "mlTmId");
        JsonObject meal = null;
        for (JsonElement timing : facility.getAsJsonArray("aMealTms")) {
            if (Store.text(timing.getAsJsonObject(), "_id").equals(mealId)) {
                meal = timing.getAsJsonObject();
            }
        }
        JsonObject menu = Store.object(Store.object(facility, "menus"), mealId);
        if (meal == null || menu == null) {
            return mealCode("MEAL_NOT_FND");
        }
        String today = LocalDate.now().toString();
        String studentId;
        if (text(body, "qrType") != null) {
            studentId = text(body, "stuId");
            JsonObject student = store.findOne("students", "_id", studentId);
            if (student == null) {
                return mealCode("STU_NOT_FND");
            }
            if (text(body, "qrCdId") == null || !text(body, "qrCdId").equals(Store.text(student, "permMealQr"))) {
                return mealCode("STU_PERM_QRCDE_NOT_FND");
            }
        } else {
            JsonObject code = store.findOne("mealQrCodes", "_id", text(body, "qrCdId"));
            if (code == null) {
                return mealCode("STU_NOT_FND");
            }
            if (!today.equals(Store.text(code, "date"))) {
                return mealCode("INVALID_QR_CODE");
            }
            studentId = Store.text(code, "stuId");
        }
        JsonObject student = store.findOne("students", "_id", studentId);
        if (student == null || !inId.equals(Store.text(student, "InId"))) {
            return mealCode("STU_NOT_FND");
        }
        if (!Store.texts(facility, "students").contains(studentId)) {
            return mealCode("STU_NOT_ALCD");
        }
        if (Store.texts(facility, "notEligible").contains(studentId)) {
            return mealCode("YOU_ARE_NOT_ELIGIBLE_FOR_FOOD");
        }
        List<JsonObject> servings = store.find("mealServings", m -> studentId.equals(Store.text(m, "stuId"))
                && mealId.equals(Store.text(m, "mlTmId")) && today.equals(Store.text(m, "date")));
        JsonObject serving = servings.isEmpty() ? null : servings.get(0);
        if (serving != null && Store.flag(serving, "served")) {
            return mealCode("MEAL_ALDY_SVRD");
        }
        if (serving == null) {
            serving = new JsonObject();
            serving.addProperty("InId", inId);
            serving.addProperty("facId", Store.text(facility, "_id"));
            serving.addProperty("stuId", studentId);
            serving.addProperty("mlTmId", mealId);
            serving.addProperty("date", today);
            serving.addProperty("served", false);
            store.insert("mealServings", "MLS", serving);
        }
        JsonObject data = new JsonObject();
        data.add("code", com.google.gson.JsonNull.INSTANCE);
        data.addProperty("InId", inId);
        data.addProperty("mlTmId", mealId);
        data.addProperty("mlStsId", Store.text(serving, "_id"));
        data.addProperty("stuId", studentId);
        data.addProperty("stuNme", Store.text(student, "FNa") + " " + Store.text(student, "LNa"));
        data.addProperty("stuRollNo", Store.text(student, "RollNo"));
        String photo = Store.text(student, "PhotoImgID");
        data.addProperty("stuPhoto", photo == null ? null : server.baseUrl() + "/Attachment/getAttachment/" + photo);
        for (String field : new String[]{"mlTypId", "msCde", "msNme", "mlTyNme", "mlTyCr"}) {
            data.addProperty(field, Store.text(menu, field));
        }
        String dish = Store.text(menu, "dishImg");
        data.addProperty("atchUrl", dish == null ? null : server.baseUrl() + "/Attachment/getAttachment/" + dish);
        return Response.data(data);
    }

    private static Response mealCode(String code) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        return Response.data(data);
    }

    /** {InId, mlStsId} -> output.data {code:"MEAL_STS_UPDATED"}: the meal is served; 404 for an unknown serving. */
    private Response serveMeal(Request request) {
        JsonObject body = request.json();
        JsonObject serving = store.findOne("mealServings", "_id", text(body, "mlStsId"));
        if (serving == null || !Store.text(serving, "InId").equals(text(body, "InId"))) {
            return Response.error(404, "No meal serving " + text(body, "mlStsId"));
        }
        if (Store.flag(serving, "served")) {
            return mealCode("MEAL_ALDY_SVRD");
        }
        serving.addProperty("served", true);
        serving.addProperty("servedBy", request.session().staffId);
        serving.addProperty("servedAt", java.time.LocalDateTime.now().toString());
        return mealCode("MEAL_STS_UPDATED");
    }

    // ---- bus attendance ------------------------------------------------------------------------

    /**
     * {InId, FrDate, StfID} -> output.data:[{_id, RtNo, RtNm, RtTyp, StPnt, EnPnt, Count,
     * doContinue}]: the institute's routes this staff member runs; doContinue when today's trip
     * of the route has begun.
     */
    private Response busRoutes(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String staffId = text(body, "StfID");
        if (inId == null || staffId == null) {
            return Response.error(400, "InId and StfID are needed");
        }
        JsonArray data = new JsonArray();
        for (JsonObject route : store.find("busRoutes", r -> inId.equals(Store.text(r, "InId")) && Store.texts(r, "staff").contains(staffId))) {
            JsonArray points = route.getAsJsonArray("BrdPnts");
            JsonObject item = new JsonObject();
            for (String field : new String[]{"_id", "RtNo", "RtNm", "RtTyp"}) {
                item.addProperty(field, Store.text(route, field));
            }
            item.add("StPnt", routePoint(points.get(0).getAsJsonObject()));
            item.add("EnPnt", routePoint(points.get(points.size() - 1).getAsJsonObject()));
            item.addProperty("Count", route.getAsJsonArray("passengers").size());
            item.addProperty("doContinue", todaysTrip(Store.text(route, "_id")) != null);
            data.add(item);
        }
        return Response.data(data);
    }

    private static JsonObject routePoint(JsonObject point) {
        JsonObject item = new JsonObject();
        item.addProperty("Name", Store.text(point, "Name"));
        item.addProperty("Order", Store.text(point, "Order"));
        return item;
    }

    private JsonObject todaysTrip(String routeId) {
        String today = LocalDate.now().toString();
        List<JsonObject> trips = store.find("busTrips", t -> routeId.equals(Store.text(t, "RtID")) && today.equals(Store.text(t, "date")));
        return trips.isEmpty() ? null : trips.get(0);
    }

    /**
     * {InId, RtID, RtTyp, CrBy, FrDate, time} -> output.data {attID, stsChngdCount, BrdPnts,
     * passengers:[{_id, PssngrID, PssngrNm, PhotoImgID, AplnNum, BrdPnt, attID, sts}]}: today's
     * trip of the route (begun by this call when there is none) with each passenger's status
     * ("P" picked, "D" dropped, "N" not yet).
     */
    private Response busTrip(Request request) {
        JsonObject body = request.json();
        JsonObject route = store.findOne("busRoutes", "_id", text(body, "RtID"));
        if (route == null || !Store.text(route, "InId").equals(text(body, "InId"))) {
            return Response.error(404, "No route " + text(body, "RtID"));
        }
        JsonObject trip = todaysTrip(Store.text(route, "_id"));
        if (trip == null) {
            trip = new JsonObject();
            trip.addProperty("RtID", Store.text(route, "_id"));
            trip.addProperty("InId", Store.text(route, "InId"));
            trip.addProperty("date", LocalDate.now().toString());
            trip.addProperty("CrBy", text(body, "CrBy"));
            trip.addProperty("startTime", text(body, "time"));
            trip.add("statuses", new JsonObject());
            store.insert("busTrips", "ATT", trip);
        }
        String attId = Store.text(trip, "_id");
        JsonObject statuses = trip.getAsJsonObject("statuses");
        JsonArray passengers = new JsonArray();
        for (JsonElement element : route.getAsJsonArray("passengers")) {
            JsonObject passenger = element.getAsJsonObject();
            JsonObject student = store.findOne("students", "_id", Store.text(passenger, "PssngrID"));
            JsonObject status = Store.object(statuses, Store.text(passenger, "PssngrID"));
            JsonObject item = new JsonObject();
            item.addProperty("_id", Store.text(route, "_id") + "-" + Store.text(passenger, "PssngrID"));
            item.addProperty("PssngrID", Store.text(passenger, "PssngrID"));
            item.addProperty("PssngrNm", Store.text(student, "FNa") + " " + Store.text(student, "LNa"));
            item.addProperty("PhotoImgID", Store.text(student, "PhotoImgID"));
            item.addProperty("AplnNum", Store.text(student, "AplnNum"));
            item.addProperty("BrdPnt", Store.text(passenger, "BrdPnt"));
            item.addProperty("attID", attId);
            item.addProperty("sts", status == null ? "N" : Store.text(status, "sts"));
            passengers.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("attID", attId);
        data.addProperty("stsChngdCount", statuses.size());
        data.add("BrdPnts", route.get("BrdPnts"));
        data.add("passengers", passengers);
        return Response.data(data);
    }

    /**
     * BusAttendanceUpdateRequest {passengerList:[{RtID, attID, InId, PssngrID, FrDate, pTime, dTime,
     * sts, FromId, SentBy}]}: each passenger's status is kept on that trip; 400 when a row names no
     * trip of this server or a passenger not on its route (nothing is kept then).
     */
    private Response busStatuses(Request request) {
        JsonElement list = request.json().get("passengerList");
        if (list == null || !list.isJsonArray()) {
            return Response.error(400, "passengerList is needed");
        }
        for (JsonElement row : list.getAsJsonArray()) {
            JsonObject trip = store.findOne("busTrips", "_id", text(row.getAsJsonObject(), "attID"));
            JsonObject route = store.findOne("busRoutes", "_id", Store.text(trip, "RtID"));
            String passenger = text(row.getAsJsonObject(), "PssngrID");
            boolean onRoute = false;
            for (JsonElement seat : route == null ? new JsonArray() : route.getAsJsonArray("passengers")) {
                onRoute |= Store.text(seat.getAsJsonObject(), "PssngrID").equals(passenger);
            }
            if (trip == null || !onRoute || !List.of("P", "D").contains(String.valueOf(text(row.getAsJsonObject(), "sts")))) {
                return Response.error(400, "Unknown trip, passenger or status in " + row);
            }
        }
        for (JsonElement row : list.getAsJsonArray()) {
            JsonObject status = row.getAsJsonObject();
            JsonObject trip = store.findOne("busTrips", "_id", text(status, "attID"));
            JsonObject kept = new JsonObject();
            for (String field : new String[]{"sts", "pTime", "dTime", "SentBy"}) {
                kept.addProperty(field, text(status, field));
            }
            trip.getAsJsonObject("statuses").add(text(status, "PssngrID"), kept);
        }
        JsonObject data = new JsonObject();
        data.addProperty("saved", list.getAsJsonArray().size());
        return Response.data(data);
    }

    /** {busGpsStatus:[{InId, RtID, RtTyp, CrBy, FrDate, time, lat, lng}]}: the bus's positions are kept. */
    private Response busPositions(Request request) {
        JsonElement list = request.json().get("busGpsStatus");
        if (list == null || !list.isJsonArray()) {
            return Response.error(400, "busGpsStatus is needed");
        }
        for (JsonElement row : list.getAsJsonArray()) {
            JsonObject position = new JsonObject();
            for (String field : new String[]{"InId", "RtID", "RtTyp", "CrBy", "FrDate", "time", "lat", "lng"}) {
                position.add(field, row.getAsJsonObject().get(field) == null ? com.google.gson.JsonNull.INSTANCE : row.getAsJsonObject().get(field));
            }
            store.insert("busPositions", "GPS", position);
        }
        JsonObject data = new JsonObject();
        data.addProperty("saved", list.getAsJsonArray().size());
        return Response.data(data);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private String codeText(String list, String code) {
        JsonElement codes = store.settings("visitorCodes").get(list);
        if (code != null && codes != null && codes.isJsonArray()) {
            for (JsonElement item : codes.getAsJsonArray()) {
                if (code.equals(Store.text(item.getAsJsonObject(), "code"))) {
                    return Store.text(item.getAsJsonObject(), "text");
                }
            }
        }
        return code;
    }

    private String visitorNames(JsonObject appointment) {
        StringBuilder names = new StringBuilder(lower(Store.text(appointment, "VstrNm")));
        JsonElement added = appointment.get("addvis");
        if (added != null && added.isJsonArray()) {
            for (JsonElement name : added.getAsJsonArray()) {
                names.append('|').append(lower(Store.text(name.getAsJsonObject(), "vnam")));
            }
        }
        return names.toString();
    }

    private String staffName(String staffId) {
        return Store.text(store.findOne("staff", "_id", staffId), "Uname");
    }

    /** The yyyy-MM-dd day of a server date or date-time, or null. */
    private static String day(String date) {
        return date == null || date.length() < 10 || !date.substring(0, 10).matches("\\d{4}-\\d{2}-\\d{2}") ? null : date.substring(0, 10);
    }

    private static String lower(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }


    /** The parts of a multipart/form-data body. */
    static final class Multipart {
        static final class Part {
            String name;
            String fileName;
            String contentType;
            byte[] bytes;
        }

        /** The part of this name, or null (also when the body is not multipart). */
        static Part part(Request request, String name) {
            String type = null;
            for (java.util.Map.Entry<String, List<String>> header : request.headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                    type = header.getValue().get(0);
                }
            }
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            byte[] body = request.body;
            byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, marker, 0);
            while (start >= 0) {
                int headersStart = start + marker.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                Part part = new Part();
                for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                    String lowerLine = line.toLowerCase(Locale.ROOT);
                    if (lowerLine.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    } else if (lowerLine.startsWith("content-type:")) {
                        part.contentType = line.substring("content-type:".length()).trim();
                    }
                }
                if (name.equals(part.name)) {
                    part.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                    return part;
                }
                start = next + 2;
            }
            return null;
        }

        private static String attribute(String line, String attribute) {
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(line);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
