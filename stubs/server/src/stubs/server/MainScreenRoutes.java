// Stand-in for the institution's school server (which can't be had here): the main screen
// (dashboard, Home schedule and tasks, My Tasks, My Classes, class attendance, events).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import stubs.server.Router.Access;

/**
 * The calls of the main screen's tabs: My Classes (the staff member's classes and their names),
 * the day's schedule of a staff member (Home, and who-is-free's schedule of a colleague), the
 * staff member's tasks (Home and My Tasks), custom dashboards, the attendance sheet of a class or
 * period (kept as "attendance" records, see COMMON shape) with elective enrolment, and the
 * holidays, events and birthdays around a day. Classes, subjects, students, periods and the weekly
 * timetable are the shared school of seed.json; tasks, cancelled periods, holidays, events and custom
 * dashboards come from seed-main.json, whose dates may be given as days from the server's start
 * ("TargetDtInDays": 3 becomes "TargetDt", so the seed shows on any day).
 */
final class MainScreenRoutes {

    /** How far around the asked day holidays, events and birthdays are listed. */
    private static final int DAYS_BEFORE = 7;
    private static final int DAYS_AFTER = 30;

    private final Store store;
    private final SchoolServer server;

    private MainScreenRoutes(Store store, SchoolServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        MainScreenRoutes routes = new MainScreenRoutes(store, server);
        for (String collection : new String[]{"tasks", "cancelledPeriods", "holidays", "events"}) {
            for (JsonObject record : store.find(collection, r -> true)) {
                datesFromOffsets(record, LocalDate.now());
            }
        }
        router.prefix("GET", "/SubjectStaffMap/getSubjectsByStaff/", Access.SESSION, routes::myClasses);
        router.prefix("GET", "/entresolve/", Access.SESSION, routes::enterpriseNames);
        router.prefix("GET", "/Schedule/getByFacIDandDateforAndroid/", Access.SESSION, routes::schedule);
        router.exact("POST", "/TaskMgmt/fetchOwnTasks/", Access.SESSION, routes::tasks);
        router.exact("POST", "/TaskMgmt/manipulateTask/", Access.SESSION, routes::changeTask);
        router.exact("POST", "/customdshboards", Access.SESSION, routes::customDashboards);
        // The in-app web view has no session cookie of its own.
        router.prefix("GET", "/customdshboards/view/", Access.PUBLIC, routes::customDashboardPage);
        router.exact("POST", "/attendance/getAttendance", Access.SESSION, request -> routes.attendanceSheet(request, false));
        router.exact("POST", "/attendance", Access.SESSION, request -> routes.saveAttendance(request, false, false));
        router.exact("POST", "/attendance/bulkCreateAttendance", Access.SESSION, request -> routes.saveAttendance(request, true, false));
        router.exact("POST", "/batchattendance/fetch", Access.SESSION, request -> routes.attendanceSheet(request, true));
        router.exact("POST", "/batchattendance/save", Access.SESSION, request -> routes.saveAttendance(request, false, true));
        router.exact("POST", "/batchattendance/createBulkBatchAttendances", Access.SESSION, request -> routes.saveAttendance(request, true, true));
        router.exact("POST", "/subjectclassmap/srchelecsubj", Access.SESSION, routes::electiveSubjects);
        router.exact("POST", "/electives/getStudentBySubject", Access.SESSION, routes::electiveStudents);
        router.prefix("GET", "/SubjectStaffMap/getBDayHDayListByStaff/", Access.SESSION, routes::eventsAndBirthdays);
    }

    /** Turns each "<field>InDays": n of a seed record into "<field>": the date n days from today. */
    static void datesFromOffsets(JsonObject record, LocalDate today) {
        for (Map.Entry<String, JsonElement> member : new ArrayList<>(record.entrySet())) {
            String name = member.getKey();
            if (name.endsWith("InDays") && member.getValue().isJsonPrimitive()) {
                record.addProperty(name.substring(0, name.length() - "InDays".length()),
                        today.plusDays(member.getValue().getAsLong()).toString());
                record.remove(name);
            }
        }
    }

    // ---- My Classes -------------------------------------------------------------------------

    /** GET .../{staff _id or "null" = every class}/{InId} -> output.data = [{_id,AcYr,InId,PrID,CrID,DeptID,SemID,SecID,OID}]. */
    private Response myClasses(Request request) {
        String[] ids = request.rest.split("/");
        if (ids.length < 2) {
            return Response.error(400, "Give the staff id and the institute id");
        }
        String staffId = ids[0];
        String inId = ids[1];
        JsonArray data = new JsonArray();
        for (JsonObject cls : store.find("classes", c -> inId.equals(Store.text(c, "InId"))
                && ("null".equals(staffId) || teaches(c, staffId)))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"_id", "AcYr", "InId", "PrID", "CrID", "DeptID", "SemID", "SecID"}) {
                row.addProperty(field, Store.text(cls, field));
            }
            row.addProperty("OID", Store.text(cls, "_id"));
            data.add(row);
        }
        return Response.data(data);
    }

    /** Class teacher or teacher of one of its subjects. */
    static boolean teaches(JsonObject cls, String staffId) {
        if (staffId.equals(Store.text(cls, "classTeacher"))) {
            return true;
        }
        JsonArray subjects = cls.has("subjects") ? cls.getAsJsonArray("subjects") : new JsonArray();
        for (int i = 0; i < subjects.size(); i++) {
            if (staffId.equals(Store.text(subjects.get(i).getAsJsonObject(), "StaffId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * GET /entresolve/{InId}/{PrID}/{CrID}/{DeptID}/{SemID}/{SecID} -> the class's codes and names
     * at the top level (EnterpriseNames); an unknown class answers without InCode, which the app drops.
     */
    private Response enterpriseNames(Request request) {
        String[] ids = request.rest.split("/");
        JsonObject cls = ids.length < 6 ? null : classOf(ids[0], ids[5]);
        JsonObject names = new JsonObject();
        if (cls == null || !ids[1].equals(Store.text(cls, "PrID")) || !ids[4].equals(Store.text(cls, "SemID"))) {
            return Response.json(404, names);
        }
        JsonObject institution = store.findOne("institutions", "InId", ids[0]);
        JsonObject department = store.findOne("departments", "_id", Store.text(cls, "DeptID"));
        for (String field : new String[]{"AcYr", "InId", "PrID", "PrCode", "CrID", "CrCode", "DeptID", "SemID", "SemCode", "SemName", "SecID", "SecCode"}) {
            names.addProperty(field, Store.text(cls, field));
        }
        names.addProperty("DepID", Store.text(cls, "DeptID"));
        names.addProperty("DeptCode", Store.text(department, "DePID"));
        names.addProperty("InCode", Store.text(institution, "insCd"));
        return Response.json(200, names);
    }

    /** The class of this institute with this section id, or null. */
    JsonObject classOf(String inId, String secId) {
        for (JsonObject cls : store.find("classes", c -> inId.equals(Store.text(c, "InId")) && secId.equals(Store.text(c, "SecID")))) {
            return cls;
        }
        return null;
    }

    // ---- schedule of a day ------------------------------------------------------------------

    /**
     * GET .../{staff _id}/{yyyy-MM-dd}/{InId} -> output.data = the staff member's periods that day
     * (timetable rows whose days hold the date's weekday), in period order; a period cancelled
     * that day ("cancelledPeriods": {TtID, date, reason}) carries StF1 "C" and its reason; a row
     * taken by a batch ("BatID" of "batches") is a batch subject with that batch.
     */
    private Response schedule(Request request) {
        String[] parts = request.rest.split("/");
        LocalDate date;
        try {
            date = LocalDate.parse(parts.length > 1 ? parts[1] : "");
        } catch (DateTimeParseException e) {
            return Response.error(400, "The date must be yyyy-MM-dd");
        }
        String staffId = parts[0];
        int weekday = date.getDayOfWeek().getValue();
        JsonObject staff = store.findOne("staff", "_id", staffId);
        JsonArray data = new JsonArray();
        java.util.List<JsonObject> rows = store.find("timetable", t -> staffId.equals(Store.text(t, "StaffId"))
                && Store.texts(t, "days").contains(String.valueOf(weekday)));
        rows.sort(java.util.Comparator.comparing(t -> Store.number(store.findOne("periods", "_id", Store.text(t, "PeriodId")), "order", 0)));
        for (JsonObject row : rows) {
            JsonObject cls = store.findOne("classes", "_id", Store.text(row, "classId"));
            JsonObject period = store.findOne("periods", "_id", Store.text(row, "PeriodId"));
            JsonObject subject = store.findOne("subjects", "_id", Store.text(row, "SubjId"));
            if (cls == null || period == null || subject == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"InId", "AcYr", "PrID", "CrID", "DeptID", "SemID", "SecID"}) {
                item.addProperty(field, Store.text(cls, field));
            }
            item.addProperty("_id", Store.text(row, "_id") + "-" + date);
            item.addProperty("TtID", Store.text(row, "_id"));
            item.addProperty("TmTbId", Store.text(row, "_id"));
            item.addProperty("PeriodId", Store.text(period, "_id"));
            item.addProperty("PerID", Store.text(period, "_id"));
            item.addProperty("PerNm", Store.text(period, "PerNm"));
            item.addProperty("FrTime", Store.text(period, "FrTime"));
            item.addProperty("ToTime", Store.text(period, "ToTime"));
            item.addProperty("SltDur", minutes(Store.text(period, "FrTime"), Store.text(period, "ToTime")));
            item.addProperty("SubID", Store.text(subject, "_id"));
            item.addProperty("SubName", Store.text(subject, "Code"));
            item.addProperty("SubDesc", Store.text(subject, "Name"));
            item.addProperty("title", Store.text(subject, "Name"));
            item.addProperty("LocNm", Store.text(row, "LocNm") != null ? Store.text(row, "LocNm") : Store.text(cls, "LocNm"));
            item.addProperty("FacID", staffId);
            item.addProperty("StaffNm", Store.text(staff, "Uname"));
            item.addProperty("Date", date.toString());
            item.addProperty("Day", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            item.addProperty("start", date + "T" + Store.text(period, "FrTime") + ":00.000Z");
            item.addProperty("type", "P");
            JsonObject batch = store.findOne("batches", "_id", Store.text(row, "BatID"));
            if (batch != null) {
                JsonObject taken = new JsonObject();
                taken.addProperty("TtID", Store.text(row, "_id"));
                taken.addProperty("BatID", Store.text(batch, "_id"));
                taken.addProperty("BatNm", Store.text(batch, "BatNm"));
                taken.add("BatIDs", new JsonArray());
                taken.addProperty("SubID", Store.text(subject, "_id"));
                JsonArray batches = new JsonArray();
                batches.add(taken);
                item.addProperty("isBatchSubj", true);
                item.addProperty("BatID", Store.text(batch, "_id"));
                item.add("Batch", batches);
            }
            for (JsonObject cancelled : store.find("cancelledPeriods", c -> Store.text(row, "_id").equals(Store.text(c, "TtID"))
                    && date.toString().equals(Store.text(c, "date")))) {
                item.addProperty("StF1", "C");
                item.addProperty("cnlRsn", Store.text(cancelled, "reason"));
            }
            data.add(item);
        }
        return Response.data(data);
    }

    // ---- tasks ------------------------------------------------------------------------------

    private static final String[] TASK_STATUS = {"Yet to accept", "Accepted", "Completed", "Declined"};

    /**
     * {"MyID", "CompareDt"?} -> output.data = the tasks assigned to MyID (TaskData), by target
     * date; with CompareDt (Home) only those open on that day (assigned on or before it, due on
     * or after it).
     */
    private Response tasks(Request request) {
        JsonObject body = request.json();
        String staffId = Store.text(body, "MyID");
        if (staffId == null) {
            return Response.error(400, "Give MyID");
        }
        LocalDate day = null;
        if (Store.text(body, "CompareDt") != null) {
            day = parseDate(Store.text(body, "CompareDt"));
            if (day == null) {
                return Response.error(400, "CompareDt must be yyyy-MM-dd");
            }
        }
        final LocalDate on = day;
        List<JsonObject> found = store.find("tasks", t -> staffId.equals(Store.text(t, "StaffId"))
                && (on == null || (!on.isBefore(LocalDate.parse(Store.text(t, "AssignedDt")))
                && !on.isAfter(LocalDate.parse(Store.text(t, "TargetDt"))))));
        found.sort(Comparator.comparing((JsonObject t) -> Store.text(t, "TargetDt")).thenComparing(t -> Store.text(t, "_id")));
        JsonArray data = new JsonArray();
        for (JsonObject task : found) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"_id", "Title", "Description", "AssignedBy", "AssignedDt", "TargetDt", "Status"}) {
                item.addProperty(field, Store.text(task, field));
            }
            item.addProperty("StNm", TASK_STATUS[Store.number(task, "Status", 0)]);
            item.addProperty("Name", Store.text(store.findOne("staff", "_id", Store.text(task, "AssignedBy")), "Uname"));
            data.add(item);
        }
        return Response.data(data);
    }

    /**
     * {"_id", "ChangeTo": "1" accepted | "2" completed | "3" declined}: sets the status of one of
     * the staff member's own tasks; a completed or declined task is closed and keeps its status.
     */
    private Response changeTask(Request request) {
        JsonObject staff = request.staff();
        JsonObject body = request.json();
        JsonObject task = store.findOne("tasks", "_id", Store.text(body, "_id"));
        int status = Store.number(body, "ChangeTo", -1);
        if (task == null || !Store.text(staff, "_id").equals(Store.text(task, "StaffId"))) {
            return Response.error(404, "No such task of yours");
        }
        if (status < 1 || status > 3) {
            return Response.error(400, "ChangeTo must be 1 (accept), 2 (complete) or 3 (decline)");
        }
        int current = Store.number(task, "Status", 0);
        if (current == 2 || current == 3) {
            return Response.error(409, "The task is already " + TASK_STATUS[current].toLowerCase(Locale.ROOT) + " and can't be changed");
        }
        task.addProperty("Status", String.valueOf(status));
        task.addProperty("StatusChangedOn", LocalDate.now().toString());
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(task, "_id"));
        data.addProperty("Status", String.valueOf(status));
        return Response.data(data);
    }

    // ---- custom dashboards ------------------------------------------------------------------

    /** {"InId"?, "srcApp"} -> output.data = [{name, url, repID}] of the institution (the staff member's without InId). */
    private Response customDashboards(Request request) {
        JsonObject body = request.json();
        String inId = Store.text(body, "InId") != null ? Store.text(body, "InId") : Store.text(request.staff(), "InId");
        if (store.findOne("institutions", "InId", inId) == null) {
            return Response.error(404, "No institution " + inId);
        }
        JsonArray data = new JsonArray();
        for (JsonObject dashboard : store.find("customDashboards", d -> inId.equals(Store.text(d, "InId")))) {
            JsonObject item = new JsonObject();
            item.addProperty("name", Store.text(dashboard, "name"));
            item.addProperty("url", server.baseUrl() + "/customdshboards/view/" + Store.text(dashboard, "_id"));
            item.addProperty("repID", Store.text(dashboard, "_id"));
            data.add(item);
        }
        return Response.data(data);
    }

    /** GET .../{dashboard _id} -> the dashboard's page: the institution's classes with their students and today's day attendance. */
    private Response customDashboardPage(Request request) {
        JsonObject dashboard = store.findOne("customDashboards", "_id", request.rest);
        if (dashboard == null) {
            return Response.error(404, "No dashboard " + request.rest);
        }
        StringBuilder html = new StringBuilder("<html><body><h2>").append(Store.text(dashboard, "name")).append("</h2><table>")
                .append("<tr><th>Class</th><th>Students</th><th>Present today</th></tr>");
        String today = LocalDate.now().toString();
        for (JsonObject cls : store.find("classes", c -> Store.text(dashboard, "InId").equals(Store.text(c, "InId")))) {
            JsonObject record = findAttendance(Store.text(cls, "_id"), today, "DayAtt", null, null);
            html.append("<tr><td>").append(Store.text(cls, "SemName")).append(" ").append(Store.text(cls, "SecCode"))
                    .append("</td><td>").append(studentsOf(cls, null).size())
                    .append("</td><td>").append(record == null ? "-" : String.valueOf(presentCount(record))).append("</td></tr>");
        }
        html.append("</table></body></html>");
        return Response.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- attendance -------------------------------------------------------------------------

    /**
     * GetAttendancePostQuery {InId, SecID, AttType, PeriodId (period attendance), SubID, ForDate,
     * entrAttndAnytime, BatID of a batch subject} -> output.data = the sheet: the class's (or
     * batch's) students with the saved marks
     * (AttFound, stfNm, RecDate) or none yet, and for a period the other periods of the staff
     * member in this class that day still unrecorded; a day it can't be taken answers
     * output.errors.code.
     */
    private Response attendanceSheet(Request request, boolean byBatch) {
        JsonObject staff = request.staff();
        JsonObject body = request.json();
        JsonObject cls = sheetClass(body);
        JsonObject batch = byBatch ? sheetBatch(cls, body) : null;
        LocalDate date = parseDate(Store.text(body, "ForDate"));
        String attType = Store.text(body, "AttType");
        String periodId = "PerAtt".equals(attType) ? Store.text(body, "PeriodId") : null;
        if (date == null || attType == null || ("PerAtt".equals(attType) && periodId == null)) {
            return Response.error(400, "Give ForDate (yyyy-MM-dd), AttType and, for a period, PeriodId");
        }
        String refusal = refusal(staff, cls, date, Store.flag(body, "entrAttndAnytime"));
        if (refusal != null) {
            return refused(refusal);
        }
        JsonObject record = findAttendance(Store.text(cls, "_id"), date.toString(), attType, periodId, Store.text(batch, "_id"));
        JsonArray students = new JsonArray();
        int present = 0;
        for (JsonObject student : studentsOf(cls, batch)) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.text(student, "_id"));
            row.addProperty("StuID", Store.text(student, "_id"));
            row.addProperty("StuRollNo", Store.text(student, "RollNo"));
            row.addProperty("AplnNum", Store.text(student, "AplnNum"));
            row.addProperty("FNa", Store.text(student, "FNa"));
            row.addProperty("LNa", Store.text(student, "LNa"));
            row.addProperty("StuName", Store.text(student, "FNa") + " " + Store.text(student, "LNa"));
            row.addProperty("Sex", Store.text(student, "Gender"));
            boolean mark = record == null || marked(record, Store.text(student, "_id"));
            row.addProperty("present", mark);
            present += mark ? 1 : 0;
            students.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(record, "_id"));
        data.addProperty("AttFound", record != null);
        data.add("students", students);
        data.addProperty("Cnt", String.valueOf(students.size()));
        data.addProperty("PrsCnt", String.valueOf(present));
        if (record != null) {
            data.addProperty("stfNm", Store.text(store.findOne("staff", "_id", Store.text(record, "StaffId")), "Uname"));
            data.addProperty("RecDate", Store.text(record, "RecDate"));
        }
        if (periodId != null) {
            JsonArray ttIds = new JsonArray();
            JsonArray unrecorded = new JsonArray();
            for (JsonObject row : dayTimetable(cls, date)) {
                if (periodId.equals(Store.text(row, "PeriodId"))) {
                    ttIds.add(Store.text(row, "_id"));
                } else if (Store.text(staff, "_id").equals(Store.text(row, "StaffId"))
                        && findAttendance(Store.text(cls, "_id"), date.toString(), "PerAtt", Store.text(row, "PeriodId"), null) == null) {
                    unrecorded.add(periodSubject(row));
                }
            }
            data.add("TtIDs", ttIds);
            data.add("Unrecorded", unrecorded);
        }
        return Response.data(data);
    }

    /**
     * AttendancePostWrapper {InId, SecID, AttType, PeriodId, SubID, ForDate, students[{StuID,
     * present}]} -> the record kept; continuous: the same marks for the periods of SameSubjs
     * [{PeriodId, SubID}] that day; a batch subject's (BatID) only for the batch's students.
     */
    private Response saveAttendance(Request request, boolean continuous, boolean byBatch) {
        JsonObject staff = request.staff();
        JsonObject body = request.json();
        JsonObject cls = sheetClass(body);
        JsonObject batch = byBatch ? sheetBatch(cls, body) : null;
        LocalDate date = parseDate(Store.text(body, "ForDate"));
        String attType = Store.text(body, "AttType");
        String periodId = "PerAtt".equals(attType) ? Store.text(body, "PeriodId") : null;
        JsonArray marks = marks(cls, batch, body);
        JsonElement periods = body.get("SameSubjs");
        if (date == null || marks == null || (continuous ? periods == null || !periods.isJsonArray()
                : attType == null || ("PerAtt".equals(attType) && periodId == null))) {
            return Response.error(400, "Give ForDate (yyyy-MM-dd), AttType, for a period PeriodId, the class's students"
                    + (continuous ? " and SameSubjs" : ""));
        }
        String refusal = refusal(staff, cls, date, true);
        if (refusal != null) {
            return refused(refusal);
        }
        JsonObject data = new JsonObject();
        if (!continuous) {
            JsonObject record = keep(staff, cls, date, attType, periodId, Store.text(batch, "_id"), Store.text(body, "SubID"), marks);
            data.addProperty("_id", Store.text(record, "_id"));
            data.addProperty("Cnt", String.valueOf(marks.size()));
            data.addProperty("PrsCnt", String.valueOf(presentCount(record)));
            return Response.data(data);
        }
        JsonArray saved = new JsonArray();
        for (JsonElement period : periods.getAsJsonArray()) {
            String samePeriod = Store.text(period.getAsJsonObject(), "PeriodId");
            if (store.findOne("periods", "_id", samePeriod) == null) {
                return Response.error(400, "No period " + samePeriod);
            }
            saved.add(Store.text(keep(staff, cls, date, "PerAtt", samePeriod, Store.text(batch, "_id"), Store.text(period.getAsJsonObject(), "SubID"), marks), "_id"));
        }
        data.add("saved", saved);
        return Response.data(data);
    }

    /** The class of an attendance body's InId and SecID; 404 when there is none. */
    private JsonObject sheetClass(JsonObject body) {
        JsonObject cls = classOf(String.valueOf(Store.text(body, "InId")), String.valueOf(Store.text(body, "SecID")));
        if (cls == null) {
            throw new Request.Failure(404, "No such class");
        }
        return cls;
    }

    /** The batch of the class an attendance body's BatID names; 404 when there is none. */
    private JsonObject sheetBatch(JsonObject cls, JsonObject body) {
        JsonObject batch = store.findOne("batches", "_id", Store.text(body, "BatID"));
        if (batch == null || !Store.text(cls, "_id").equals(Store.text(batch, "classId"))) {
            throw new Request.Failure(404, "No such batch of the class");
        }
        return batch;
    }

    /** Why attendance of this class can't be taken that day, or null. */
    private String refusal(JsonObject staff, JsonObject cls, LocalDate date, boolean anyTime) {
        LocalDate today = LocalDate.now();
        if (date.isAfter(today)) {
            return "Attendance can't be taken for a day that hasn't come yet";
        }
        if (date.isBefore(today) && !(anyTime && Store.texts(staff, "permissions").contains("rp_allow_attnce_pastdate"))) {
            return "Attendance of a past day needs the permission to enter attendance any time";
        }
        for (JsonObject holiday : between("holidays", Store.text(cls, "InId"), date, date)) {
            return date + " is a holiday: " + Store.text(holiday, "Name");
        }
        return null;
    }

    /** 200 with output.errors.code, the way the attendance screens read a refusal. */
    private static Response refused(String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty("code", message);
        return Response.withErrors(errors, null);
    }

    /** [{StuID, present}] of the body's students, or null when one is not of the class (or batch). */
    private JsonArray marks(JsonObject cls, JsonObject batch, JsonObject body) {
        JsonElement students = body.get("students");
        if (students == null || !students.isJsonArray()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject student : studentsOf(cls, batch)) {
            ids.add(Store.text(student, "_id"));
        }
        JsonArray marks = new JsonArray();
        for (JsonElement student : students.getAsJsonArray()) {
            String id = student.isJsonObject() ? Store.text(student.getAsJsonObject(), "StuID") : null;
            if (!ids.contains(id)) {
                return null;
            }
            JsonObject mark = new JsonObject();
            mark.addProperty("StuID", id);
            mark.addProperty("present", Store.flag(student.getAsJsonObject(), "present"));
            marks.add(mark);
        }
        return marks;
    }

    /** Saves (or replaces) the attendance record of the class, day, kind, period and batch. */
    private JsonObject keep(JsonObject staff, JsonObject cls, LocalDate date, String attType, String periodId, String batId, String subjId, JsonArray marks) {
        JsonObject record = findAttendance(Store.text(cls, "_id"), date.toString(), attType, periodId, batId);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("classId", Store.text(cls, "_id"));
            record.addProperty("date", date.toString());
            record.addProperty("AttType", attType);
            if (periodId != null) {
                record.addProperty("PeriodId", periodId);
            }
            if (batId != null) {
                record.addProperty("BatID", batId);
            }
            store.insert("attendance", "ATT", record);
        }
        if (subjId != null) {
            record.addProperty("SubjId", subjId);
        }
        record.addProperty("StaffId", Store.text(staff, "_id"));
        record.addProperty("RecDate", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(LocalDateTime.now()));
        record.add("marks", marks);
        return record;
    }

    /** The attendance record of a class, day, kind, (period attendance) period and batch (null: the whole class), or null. */
    private JsonObject findAttendance(String classId, String date, String attType, String periodId, String batId) {
        for (JsonObject record : store.find("attendance", a -> classId.equals(Store.text(a, "classId"))
                && date.equals(Store.text(a, "date")) && attType.equals(Store.text(a, "AttType"))
                && (periodId == null || periodId.equals(Store.text(a, "PeriodId")))
                && Objects.equals(batId, Store.text(a, "BatID")))) {
            return record;
        }
        return null;
    }

    private static boolean marked(JsonObject record, String studentId) {
        for (JsonElement mark : record.getAsJsonArray("marks")) {
            if (studentId.equals(Store.text(mark.getAsJsonObject(), "StuID"))) {
                return Store.flag(mark.getAsJsonObject(), "present");
            }
        }
        return false;
    }

    private static int presentCount(JsonObject record) {
        int present = 0;
        for (JsonElement mark : record.getAsJsonArray("marks")) {
            present += Store.flag(mark.getAsJsonObject(), "present") ? 1 : 0;
        }
        return present;
    }

    /** The active students of a class (or of its batch), by roll number: none inactive or exited. */
    private List<JsonObject> studentsOf(JsonObject cls, JsonObject batch) {
        List<JsonObject> students = store.find("students", s -> Store.text(cls, "_id").equals(Store.text(s, "classId"))
                && (batch == null || Store.texts(batch, "students").contains(Store.text(s, "_id")))
                && !"Inactive".equalsIgnoreCase(Store.text(s, "StudStatus"))
                && !"Exited".equalsIgnoreCase(Store.text(s, "StudStatus")));
        students.sort(Comparator.comparing(s -> String.valueOf(Store.text(s, "RollNo"))));
        return students;
    }

    /** The timetable rows of a class on a day (not cancelled that day), in period order. */
    private List<JsonObject> dayTimetable(JsonObject cls, LocalDate date) {
        String weekday = String.valueOf(date.getDayOfWeek().getValue());
        List<JsonObject> rows = store.find("timetable", t -> Store.text(cls, "_id").equals(Store.text(t, "classId"))
                && Store.texts(t, "days").contains(weekday)
                && store.find("cancelledPeriods", c -> Store.text(t, "_id").equals(Store.text(c, "TtID"))
                && date.toString().equals(Store.text(c, "date"))).isEmpty());
        rows.sort(Comparator.comparing(t -> Store.number(store.findOne("periods", "_id", Store.text(t, "PeriodId")), "order", 0)));
        return rows;
    }

    /** A timetable row as the app's PeriodSubject {FrTime, ToTime, Period, PeriodId, SubID, SubName, SubDesc}. */
    private JsonObject periodSubject(JsonObject row) {
        JsonObject period = store.findOne("periods", "_id", Store.text(row, "PeriodId"));
        JsonObject subject = store.findOne("subjects", "_id", Store.text(row, "SubjId"));
        JsonObject item = new JsonObject();
        item.addProperty("FrTime", Store.text(period, "FrTime"));
        item.addProperty("ToTime", Store.text(period, "ToTime"));
        item.addProperty("Period", Store.text(period, "PerNm"));
        item.addProperty("PeriodId", Store.text(period, "_id"));
        item.addProperty("SubID", Store.text(subject, "_id"));
        item.addProperty("SubName", Store.text(subject, "Code"));
        item.addProperty("SubDesc", Store.text(subject, "Name"));
        return item;
    }

    /** {InId, PrID, CrID, DeptID, SemID} -> output.data = [{SubjId, _id}] the elective subjects taught in that semester. */
    private Response electiveSubjects(Request request) {
        JsonObject body = request.json();
        List<String> ids = new ArrayList<>();
        for (JsonObject cls : store.find("classes", c -> String.valueOf(Store.text(c, "InId")).equals(Store.text(body, "InId"))
                && String.valueOf(Store.text(c, "SemID")).equals(Store.text(body, "SemID")))) {
            for (JsonElement taught : cls.getAsJsonArray("subjects")) {
                String id = Store.text(taught.getAsJsonObject(), "SubjId");
                if (!ids.contains(id) && Store.flag(store.findOne("subjects", "_id", id), "elective")) {
                    ids.add(id);
                }
            }
        }
        JsonArray data = new JsonArray();
        for (String id : ids) {
            JsonObject item = new JsonObject();
            item.addProperty("SubjId", id);
            item.addProperty("_id", id);
            data.add(item);
        }
        return Response.data(data);
    }

    /** {AcYr, SubID} -> output.data = [{StuID, _id}] the students of that year enrolled in the elective. */
    private Response electiveStudents(Request request) {
        JsonObject body = request.json();
        String subject = Store.text(body, "SubID");
        if (subject == null || store.findOne("subjects", "_id", subject) == null) {
            return Response.error(404, "No subject " + subject);
        }
        JsonArray data = new JsonArray();
        for (JsonObject student : store.find("students", s -> Store.texts(s, "electives").contains(subject))) {
            JsonObject cls = store.findOne("classes", "_id", Store.text(student, "classId"));
            if (cls != null && Store.text(cls, "AcYr").equals(Store.text(body, "AcYr"))) {
                JsonObject item = new JsonObject();
                item.addProperty("StuID", Store.text(student, "_id"));
                item.addProperty("_id", Store.text(student, "_id"));
                data.add(item);
            }
        }
        return Response.data(data);
    }

    // ---- events, holidays and birthdays -----------------------------------------------------

    /**
     * GET .../{staff _id}/{InId}/{yyyy-MM-dd} -> output.data = {HolidEventList, staff, student}:
     * the institution's holidays and events and its staff's and students' birthdays from a week
     * before the day to a month after it (a birthday dated in the year it falls in that window).
     */
    private Response eventsAndBirthdays(Request request) {
        String[] parts = request.rest.split("/");
        LocalDate day = parseDate(parts.length > 2 ? parts[2] : null);
        if (day == null) {
            return Response.error(400, "The date must be yyyy-MM-dd");
        }
        String inId = parts[1];
        if (store.findOne("institutions", "InId", inId) == null) {
            return Response.error(404, "No institution " + inId);
        }
        LocalDate from = day.minusDays(DAYS_BEFORE);
        LocalDate to = day.plusDays(DAYS_AFTER);
        JsonArray events = new JsonArray();
        List<JsonObject> days = between("holidays", inId, from, to);
        days.addAll(between("events", inId, from, to));
        for (JsonObject holiday : days) {
            JsonObject item = new JsonObject();
            item.addProperty("_id", Store.text(holiday, "_id"));
            item.addProperty("InId", inId);
            item.addProperty("Name", Store.text(holiday, "Name"));
            item.addProperty("HlTyp", Store.text(holiday, "HlTyp"));
            item.addProperty("HldDtFrom", day(holiday, "HldDtFrom") + "T00:00:00.000Z");
            item.addProperty("HldDtTo", day(holiday, "HldDtTo") + "T00:00:00.000Z");
            events.add(item);
        }
        JsonArray staff = new JsonArray();
        for (JsonObject member : store.find("staff", s -> inId.equals(Store.text(s, "InId")))) {
            LocalDate birthday = birthdayBetween(Store.text(member, "DOB"), from, to);
            if (birthday != null) {
                String[] name = String.valueOf(Store.text(member, "Uname")).split(" ", 2);
                JsonObject item = new JsonObject();
                item.addProperty("_id", Store.text(member, "_id"));
                item.addProperty("InId", inId);
                item.addProperty("FoNa", name[0]);
                item.addProperty("SuNa", name.length > 1 ? name[1] : "");
                item.addProperty("DeptCode", Store.text(store.findOne("departments", "_id", Store.text(member, "DeptID")), "DePID"));
                item.addProperty("PhotoImgID", Store.text(member, "ImageUrl"));
                item.addProperty("DOB", birthday + "T00:00:00.000Z");
                staff.add(item);
            }
        }
        JsonArray students = new JsonArray();
        for (JsonObject student : store.find("students", s -> inId.equals(Store.text(s, "InId"))
                && !"Inactive".equalsIgnoreCase(Store.text(s, "StudStatus")))) {
            LocalDate birthday = birthdayBetween(Store.text(student, "DOB"), from, to);
            JsonObject cls = store.findOne("classes", "_id", Store.text(student, "classId"));
            if (birthday != null && cls != null) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", Store.text(student, "_id"));
                item.addProperty("StuID", Store.text(student, "_id"));
                item.addProperty("InId", inId);
                item.addProperty("FNa", Store.text(student, "FNa"));
                item.addProperty("LNa", Store.text(student, "LNa"));
                item.addProperty("CurId", Store.text(cls, "CrCode"));
                item.addProperty("SemNm", Store.text(cls, "SemName"));
                item.addProperty("SecId", Store.text(cls, "SecCode"));
                item.addProperty("DOB", birthday + "T00:00:00.000Z");
                students.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("HolidEventList", events);
        data.add("staff", staff);
        data.add("student", students);
        return Response.data(data);
    }

    /**
     * The institution's holidays (days off) or events ({Name, HlTyp, HldDtFrom, HldDtTo}, dates or
     * server datetimes) overlapping these days.
     */
    private List<JsonObject> between(String collection, String inId, LocalDate from, LocalDate to) {
        return store.find(collection, h -> inId.equals(Store.text(h, "InId")) && day(h, "HldDtFrom") != null && day(h, "HldDtTo") != null
                && !day(h, "HldDtFrom").isAfter(to) && !day(h, "HldDtTo").isBefore(from));
    }

    /** The day of a date or server datetime field, or null. */
    private static LocalDate day(JsonObject record, String field) {
        String text = Store.text(record, field);
        return parseDate(text == null || text.length() < 10 ? text : text.substring(0, 10));
    }

    /** The birthday of someone born on dob that falls between from and to, or null. */
    private static LocalDate birthdayBetween(String dob, LocalDate from, LocalDate to) {
        LocalDate born = parseDate(dob);
        if (born == null) {
            return null;
        }
        MonthDay day = MonthDay.from(born);
        for (int year = from.getYear(); year <= to.getYear(); year++) {
            LocalDate birthday = day.atYear(year);
            if (!birthday.isBefore(from) && !birthday.isAfter(to)) {
                return birthday;
            }
        }
        return null;
    }

    private static LocalDate parseDate(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The length of a period from "HH:mm" to "HH:mm" as "h:mm". */
    private static String minutes(String from, String to) {
        int length = toMinutes(to) - toMinutes(from);
        return length / 60 + ":" + String.format(Locale.ROOT, "%02d", length % 60);
    }

    private static int toMinutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
