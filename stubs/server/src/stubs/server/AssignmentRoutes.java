// Stand-in for the institution's school server (which can't be had here): assignments and exams.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.Router.Access;

import static stubs.server.Request.text;

/**
 * The calls of a class's homework (My Classes → a class → Homework: the class's assignments,
 * the students of one with their answers, verify / rate / remark, the homework tracker, assigning
 * a tracker item, ad-hoc homework with uploaded attachments) and exam marks (Exam list: the
 * class's exam schedules, a schedule's subjects, the students of a subject with their marks, save
 * and finalize).
 * <p>
 * Data (seed-assignments.json): "homework" (tracker items of a course and semester, and ad-hoc
 * homework), "hwAssignments" (homework given to a class: classId, SubID, due date, end time and
 * the students' "submissions"), "examSchedules" (per class, with their subjects "Exams", each with
 * MaxMark, cut-off and the ineligible students) and "examResults" (marks of a schedule's subject,
 * RsltStus "F" once finalized); the student profile's Academic tab in AcademicRoutes reads both.
 * Seed dates are days from today ("dueInDays", "cutOffInDays", ...) so the seed stays current;
 * dates the app sends are kept as sent (yyyy-MM-dd). Students are the shared seed's active
 * students of the class; for an elective subject only those who chose it.
 */
final class AssignmentRoutes {

    static final String FINALIZED = "F";

    private final Store store;
    private final SchoolServer server;

    private AssignmentRoutes(Store store, SchoolServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        AssignmentRoutes routes = new AssignmentRoutes(store, server);
        router.exact("POST", "/SubjectStaffMap/searchforstaffsubject", Access.SESSION, routes::subjectsOfClass);
        router.exact("POST", "/stuHWassignment/assnmtbySection", Access.SESSION, routes::assignments);
        router.prefix("GET", "/stuHWassignment/getAssmStudentbyId/", Access.SESSION, routes::studentsOfAssignment);
        router.prefix("GET", "/homeworkassigment/edit/", Access.SESSION, routes::homeworkDetails);
        router.exact("POST", "/stuHWassignment/updateassnstatus", Access.SESSION, routes::updateStatus);
        router.exact("POST", "/homeworkassigment/Trackertitlesearch", Access.SESSION, routes::trackerItems);
        router.exact("POST", "/stuHWassignment", Access.SESSION, routes::assign);
        router.exact("POST", "/homeworkassigment", Access.SESSION, routes::adhocHomework);
        router.exact("POST", "/hwAttachment", Access.SESSION, routes::uploadAttachment);
        router.exact("POST", "/ScheduleExam/getSchdlsBySection", Access.SESSION, routes::examSchedules);
        router.prefix("GET", "/ScheduleExam/getSchdlById/", Access.SESSION, routes::examSchedule);
        router.exact("POST", "/ExamResult/getExRsltForEdtng", Access.SESSION, routes::examStudents);
        router.exact("POST", "/ExamResult", Access.SESSION, request -> routes.saveMarks(request, false));
        router.exact("POST", "/Examresult/finalizemarks", Access.SESSION, request -> routes.saveMarks(request, true));
    }

    // ---- subjects and students of a class ---------------------------------------------------

    /**
     * {InId, SecID, StaffId, isAllSubj "Yes"/"No", ...} -> output.data = [{Code, StaffId, StaffNm,
     * SubjId, SubjNm}]: the class's subjects, all of them only for "Yes" from staff holding
     * andrd_canseeallsubjts, else those the staff member teaches.
     */
    private Response subjectsOfClass(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(text(body, "InId"), text(body, "SecID"));
        if (cls == null) {
            return Response.error(404, "No such class");
        }
        JsonObject staff = request.staff();
        boolean all = "Yes".equals(text(body, "isAllSubj")) && Store.texts(staff, "permissions").contains("andrd_canseeallsubjts");
        String staffId = text(body, "StaffId") != null ? text(body, "StaffId") : Store.text(staff, "_id");
        JsonArray data = new JsonArray();
        for (JsonElement element : array(cls, "subjects")) {
            JsonObject link = element.getAsJsonObject();
            JsonObject subject = store.findOne("subjects", "_id", Store.text(link, "SubjId"));
            if (subject == null || !(all || staffId.equals(Store.text(link, "StaffId")))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("SubjId", Store.text(subject, "_id"));
            row.addProperty("Code", Store.text(subject, "Code"));
            row.addProperty("SubjNm", Store.text(subject, "Name"));
            row.addProperty("StaffId", Store.text(link, "StaffId"));
            row.addProperty("StaffNm", Store.text(store.findOne("staff", "_id", Store.text(link, "StaffId")), "Uname"));
            data.add(row);
        }
        return Response.data(data);
    }

    /** The class of this institute (when given) with this section id, or null. */
    private JsonObject classOf(String inId, String secId) {
        if (secId == null) {
            return null;
        }
        List<JsonObject> found = store.find("classes", c -> secId.equals(Store.text(c, "SecID"))
                && (inId == null || inId.equals(Store.text(c, "InId"))));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Active students of the class in roll order; for an elective subject only those who chose it. */
    private List<JsonObject> studentsOf(JsonObject cls, String subjectId) {
        JsonObject subject = store.findOne("subjects", "_id", subjectId);
        boolean elective = Store.flag(subject, "elective");
        List<JsonObject> students = store.find("students", s -> Store.text(cls, "_id").equals(Store.text(s, "classId"))
                && "Active".equals(Store.text(s, "StudStatus"))
                && (!elective || Store.texts(s, "electives").contains(subjectId)));
        students.sort(Comparator.comparing(s -> String.valueOf(Store.text(s, "RollNo"))));
        return students;
    }

    private static String nameOf(JsonObject student) {
        return (Store.text(student, "FNa") + " " + (Store.text(student, "LNa") == null ? "" : Store.text(student, "LNa"))).trim();
    }

    // ---- assignments of a class -------------------------------------------------------------

    /**
     * {AcYr, PrID, CrID, DeptID, SemID, SecID, status "upcoming"/"due"/"all", SubID (id or "all")}
     * -> output.data = {Assignment:[...], Subjects:[{SubNa,_id}]}: upcoming = due after today,
     * due = due today or before; soonest due first. StudCnt / VrfdCnt count the students and those
     * verified.
     */
    private Response assignments(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(null, text(body, "SecID"));
        String status = text(body, "status");
        if (cls == null || status == null || !List.of("upcoming", "due", "all").contains(status)) {
            return Response.error(400, "Give the class and a status (upcoming, due or all)");
        }
        String subjectId = text(body, "SubID");
        LocalDate today = LocalDate.now();
        List<JsonObject> found = store.find("hwAssignments", a -> Store.text(cls, "_id").equals(Store.text(a, "classId"))
                && (subjectId == null || "all".equals(subjectId) || subjectId.equals(Store.text(a, "SubID"))));
        found.removeIf(a -> "upcoming".equals(status) ? !dueDate(a).isAfter(today)
                : "due".equals(status) && dueDate(a).isAfter(today));
        found.sort(Comparator.comparing((JsonObject a) -> dueDate(a).toString()).thenComparing(a -> String.valueOf(Store.text(a, "endTme"))));
        JsonArray rows = new JsonArray();
        JsonArray subjects = new JsonArray();
        List<String> subjectIds = new ArrayList<>();
        for (JsonObject assignment : found) {
            rows.add(assignmentRow(cls, assignment));
            String id = Store.text(assignment, "SubID");
            if (!subjectIds.contains(id)) {
                subjectIds.add(id);
                JsonObject subject = new JsonObject();
                subject.addProperty("_id", id);
                subject.addProperty("SubNa", Store.text(store.findOne("subjects", "_id", id), "Name"));
                subjects.add(subject);
            }
        }
        JsonObject data = new JsonObject();
        data.add("Assignment", rows);
        data.add("Subjects", subjects);
        return Response.data(data);
    }

    private JsonObject assignmentRow(JsonObject cls, JsonObject assignment) {
        JsonObject homework = store.findOne("homework", "_id", Store.text(assignment, "hmipId"));
        JsonObject subject = store.findOne("subjects", "_id", Store.text(assignment, "SubID"));
        JsonObject row = new JsonObject();
        row.addProperty("_id", Store.text(assignment, "_id"));
        row.addProperty("objectId", Store.text(assignment, "_id"));
        row.addProperty("hmipId", Store.text(assignment, "hmipId"));
        row.addProperty("Title", Store.text(homework, "Title"));
        row.addProperty("Content", Store.text(homework, "Content"));
        row.addProperty("SubID", Store.text(subject, "_id"));
        row.addProperty("SubDesc", Store.text(subject, "Code"));
        row.addProperty("SubNa", Store.text(subject, "Name"));
        for (String field : new String[]{"InId", "PrID", "CrID", "DeptID", "SemID", "SemName", "SecID", "SecName"}) {
            row.addProperty(field, Store.text(cls, field));
        }
        row.addProperty("AcadYr", Store.text(cls, "AcYr"));
        row.addProperty("StaffID", Store.text(assignment, "StaffID"));
        row.addProperty("assgndDt", date(assignment, "assgndDt", "assignedInDays").toString());
        row.addProperty("assgnDueDt", dueDate(assignment).toString());
        row.addProperty("endTme", Store.text(assignment, "endTme"));
        row.addProperty("NotifSent", Store.text(assignment, "NotifSent"));
        List<JsonObject> students = studentsOf(cls, Store.text(assignment, "SubID"));
        int verified = 0;
        for (JsonObject student : students) {
            if (Store.flag(submissionOf(assignment, Store.text(student, "_id")), "verified")) {
                verified++;
            }
        }
        row.addProperty("StudCnt", String.valueOf(students.size()));
        row.addProperty("VrfdCnt", String.valueOf(verified));
        return row;
    }

    private static LocalDate dueDate(JsonObject assignment) {
        return date(assignment, "assgnDueDt", "dueInDays");
    }

    /** A date field (yyyy-MM-dd as the app sends it) or, in the seed, days from today (also read by AcademicRoutes' student profile). */
    static LocalDate date(JsonObject record, String field, String daysField) {
        String value = Store.text(record, field);
        if (value != null) {
            return LocalDate.parse(value.length() > 10 ? value.substring(0, 10) : value);
        }
        return LocalDate.now().plusDays(Store.number(record, daysField, 0));
    }

    /** The server's datetime form of a date (midnight, as the app's server formats read it). */
    private static String dateTime(LocalDate date) {
        return date + "T00:00:00.000Z";
    }

    private static JsonObject submissionOf(JsonObject assignment, String studentId) {
        return ofStudent(assignment, "submissions", studentId);
    }

    /** The entry of an array field (submissions, marks) for this student, or null (also read by AcademicRoutes). */
    static JsonObject ofStudent(JsonObject record, String field, String studentId) {
        for (JsonElement element : array(record, field)) {
            if (studentId.equals(Store.text(element.getAsJsonObject(), "StuID"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * GET .../{assignment _id} -> output.data.students = the class's students with their answer,
     * attachments (read back from this server), verified / submitted ("true"/"false"), rating and
     * remark.
     */
    private Response studentsOfAssignment(Request request) {
        JsonObject assignment = withClass("hwAssignments", request.rest);
        JsonObject cls = store.findOne("classes", "_id", Store.text(assignment, "classId"));
        JsonArray students = new JsonArray();
        for (JsonObject student : studentsOf(cls, Store.text(assignment, "SubID"))) {
            String id = Store.text(student, "_id");
            JsonObject submission = submissionOf(assignment, id);
            JsonObject row = new JsonObject();
            row.addProperty("_id", id);
            row.addProperty("objectId", id);
            row.addProperty("StuID", id);
            row.addProperty("Name", nameOf(student));
            row.addProperty("AplnNum", Store.text(student, "AplnNum"));
            row.addProperty("PhotoImgID", Store.text(student, "PhotoImgID"));
            row.addProperty("ans", Store.text(submission, "ans"));
            row.addProperty("submitted", String.valueOf(submission != null && (Store.text(submission, "ans") != null
                    || !array(submission, "CmpltdAttach").isEmpty())));
            row.addProperty("verified", String.valueOf(Store.flag(submission, "verified")));
            row.addProperty("Rtng", Store.text(submission, "Rtng"));
            row.addProperty("Rmrk", Store.text(submission, "Rmrk"));
            JsonArray attachments = new JsonArray();
            for (JsonElement element : array(submission, "CmpltdAttach")) {
                JsonObject file = new JsonObject();
                file.addProperty("t", "c");
                file.addProperty("url", server.baseUrl() + "/Attachment/getAttachment/" + Store.text(element.getAsJsonObject(), "attachmentId"));
                file.addProperty("attchName", Store.text(element.getAsJsonObject(), "attchName"));
                attachments.add(file);
            }
            row.add("CmpltdAttach", attachments);
            students.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("students", students);
        return Response.data(data);
    }

    /** GET .../{homework _id} -> output.data = [{Title, Content, SubNa, ChapNa, SubChapNa}]. */
    private Response homeworkDetails(Request request) {
        JsonObject homework = store.findOne("homework", "_id", request.rest);
        if (homework == null) {
            return Response.error(404, "No homework " + request.rest);
        }
        JsonObject details = new JsonObject();
        for (String field : new String[]{"Title", "Content", "ChapNa", "SubChapNa"}) {
            details.addProperty(field, Store.text(homework, field));
        }
        details.addProperty("SubNa", Store.text(store.findOne("subjects", "_id", Store.text(homework, "SubID")), "Name"));
        JsonArray data = new JsonArray();
        data.add(details);
        return Response.data(data);
    }

    /**
     * {_id, hmipId, NotifSent, Students:[{StuID, verified, Rtng, Rmrk, ...}]}: keeps each listed
     * student's verified flag, rating and remark -> output.data = {_id, VrfdCnt}.
     */
    private Response updateStatus(Request request) {
        JsonObject body = request.json();
        JsonObject assignment = store.findOne("hwAssignments", "_id", text(body, "_id"));
        if (assignment == null) {
            return Response.error(404, "No such assignment");
        }
        if (!body.has("Students") || !body.get("Students").isJsonArray()) {
            return Response.error(400, "Give the students");
        }
        JsonObject cls = store.findOne("classes", "_id", Store.text(assignment, "classId"));
        List<String> ids = new ArrayList<>();
        for (JsonObject student : studentsOf(cls, Store.text(assignment, "SubID"))) {
            ids.add(Store.text(student, "_id"));
        }
        if (!assignment.has("submissions")) {
            assignment.add("submissions", new JsonArray());
        }
        for (JsonElement element : body.getAsJsonArray("Students")) {
            JsonObject student = element.getAsJsonObject();
            String id = text(student, "StuID");
            if (id == null || !ids.contains(id)) {
                return Response.error(400, "Student " + id + " is not given this assignment");
            }
            JsonObject submission = submissionOf(assignment, id);
            if (submission == null) {
                submission = new JsonObject();
                submission.addProperty("StuID", id);
                assignment.getAsJsonArray("submissions").add(submission);
            }
            submission.addProperty("verified", "true".equalsIgnoreCase(text(student, "verified")));
            submission.addProperty("Rtng", text(student, "Rtng"));
            submission.addProperty("Rmrk", text(student, "Rmrk"));
        }
        JsonObject row = assignmentRow(cls, assignment);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(assignment, "_id"));
        data.addProperty("VrfdCnt", Store.text(row, "VrfdCnt"));
        return Response.data(data);
    }

    // ---- new assignments ----------------------------------------------------------------------

    /**
     * {InId, CrID, SemID, SubID, ChapID, SubChapID, ...} -> output.data = the tracker's homework
     * of the class's course and semester for the subject (chapter and sub-chapter when given).
     */
    private Response trackerItems(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String subjectId = text(body, "SubID");
        if (inId == null || subjectId == null) {
            return Response.error(400, "Give the institute and the subject");
        }
        String chapter = text(body, "ChapID");
        String subChapter = text(body, "SubChapID");
        JsonArray data = new JsonArray();
        for (JsonObject homework : store.find("homework", h -> !Store.flag(h, "adhoc") && inId.equals(Store.text(h, "InId"))
                && subjectId.equals(Store.text(h, "SubID"))
                && same(text(body, "CrID"), Store.text(h, "CrID")) && same(text(body, "SemID"), Store.text(h, "SemID"))
                && same(chapter, Store.text(h, "ChapID")) && same(subChapter, Store.text(h, "SubChapID")))) {
            JsonObject row = homework.deepCopy();
            row.addProperty("SubNa", Store.text(store.findOne("subjects", "_id", subjectId), "Name"));
            row.remove("adhoc");
            data.add(row);
        }
        return Response.data(data);
    }

    /** A filter given in the request (null = any) matches the record's value. */
    private static boolean same(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    /**
     * {InId, SecID, hmipId, SubID, StaffID, assgndDt, assgnDueDt (yyyy-MM-dd), endTme?} -> the
     * homework given to the class; output.data.assigned is false when it would be due before the
     * day it is given.
     */
    private Response assign(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(text(body, "InId"), text(body, "SecID"));
        JsonObject homework = store.findOne("homework", "_id", text(body, "hmipId"));
        if (cls == null || homework == null) {
            return Response.error(404, "No such class or homework");
        }
        JsonObject assignment = newAssignment(request, body, cls, Store.text(homework, "_id"), Store.text(homework, "SubID"));
        JsonObject data = new JsonObject();
        data.addProperty("assigned", assignment != null);
        if (assignment != null) {
            data.addProperty("_id", Store.text(assignment, "_id"));
        }
        return Response.data(data);
    }

    /** Stores the homework given to the class, or null when it would be due before the day given. */
    private JsonObject newAssignment(Request request, JsonObject body, JsonObject cls, String homeworkId, String subjectId) {
        LocalDate given;
        LocalDate due;
        try {
            given = text(body, "assgndDt") == null ? LocalDate.now() : LocalDate.parse(text(body, "assgndDt"));
            due = LocalDate.parse(String.valueOf(text(body, "assgnDueDt")));
        } catch (DateTimeParseException e) {
            throw new Request.Failure(400, "Dates must be yyyy-MM-dd");
        }
        if (due.isBefore(given)) {
            return null;
        }
        JsonObject assignment = new JsonObject();
        assignment.addProperty("hmipId", homeworkId);
        assignment.addProperty("classId", Store.text(cls, "_id"));
        assignment.addProperty("SubID", subjectId);
        assignment.addProperty("StaffID", text(body, "StaffID") != null ? text(body, "StaffID") : request.session().staffId);
        assignment.addProperty("assgndDt", given.toString());
        assignment.addProperty("assgnDueDt", due.toString());
        assignment.addProperty("endTme", text(body, "endTme"));
        assignment.addProperty("NotifSent", "false");
        assignment.add("submissions", new JsonArray());
        return store.insert("hwAssignments", "HWA", assignment);
    }

    /**
     * AttachmentPostQuery {InId, SecID, SubID, Title, Content, assgnDueDt, assgndDt, endTme?,
     * Attachments:[{t,url,attchName}], isAssignTo} -> a new homework, given to the class when
     * isAssignTo is "true"; output.data = {_id} of the homework.
     */
    private Response adhocHomework(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(text(body, "InId"), text(body, "SecID"));
        String subjectId = text(body, "SubID");
        if (cls == null || store.findOne("subjects", "_id", subjectId) == null) {
            return Response.error(404, "No such class or subject");
        }
        if (text(body, "Title") == null || text(body, "assgnDueDt") == null) {
            return Response.error(400, "Give a title and a due date");
        }
        JsonObject homework = new JsonObject();
        homework.addProperty("InId", Store.text(cls, "InId"));
        homework.addProperty("CrID", Store.text(cls, "CrID"));
        homework.addProperty("SemID", Store.text(cls, "SemID"));
        homework.addProperty("SubID", subjectId);
        homework.addProperty("Title", text(body, "Title"));
        homework.addProperty("Content", text(body, "Content"));
        homework.add("Attachments", body.has("Attachments") && body.get("Attachments").isJsonArray()
                ? body.getAsJsonArray("Attachments") : new JsonArray());
        homework.addProperty("StaffID", request.session().staffId);
        homework.addProperty("adhoc", true);
        String homeworkId = store.newId("HW");
        homework.addProperty("_id", homeworkId);
        if ("true".equals(text(body, "isAssignTo")) && newAssignment(request, body, cls, homeworkId, subjectId) == null) {
            return Response.error(400, "The due date is before the day the homework is given");
        }
        store.insert("homework", "HW", homework);
        JsonObject data = new JsonObject();
        data.addProperty("_id", homeworkId);
        return Response.data(data);
    }

    /**
     * Multipart with the part "file" -> kept as an attachment (served back by
     * /Attachment/getAttachment/{_id}); output.data = {_id}.
     */
    private Response uploadAttachment(Request request) {
        String boundary = null;
        for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                int at = header.getValue().get(0).indexOf("boundary=");
                boundary = at < 0 ? null : header.getValue().get(0).substring(at + "boundary=".length()).replace("\"", "").trim();
            }
        }
        String[] part = boundary == null ? null : filePart(request.body, boundary);
        if (part == null) {
            return Response.error(400, "Send the file as the multipart part \"file\"");
        }
        JsonObject record = new JsonObject();
        record.addProperty("name", part[0]);
        record.addProperty("contentType", part[1] != null ? part[1] : FileRoutes.contentType(part[0]));
        record.addProperty("data", part[2]);
        record.addProperty("attachmentFor", "homework");
        record.addProperty("staffId", request.session().staffId);
        record.addProperty("public", true);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(store.insert("attachments", "hw", record), "_id"));
        return Response.data(data);
    }

    /** The part named "file": {file name, content type or null, bytes as base64}, or null. */
    private static String[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = text.substring(headersStart, headersEnd);
            if (headers.contains("name=\"file\"")) {
                String name = between(headers, "filename=\"", "\"");
                String type = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                byte[] bytes = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                return new String[]{name, type, Base64.getEncoder().encodeToString(bytes)};
            }
            start = next + 2;
        }
        return null;
    }

    private static String between(String text, String from, String to) {
        int start = text.indexOf(from);
        if (start < 0) {
            return null;
        }
        int end = text.indexOf(to, start + from.length());
        return end < 0 ? null : text.substring(start + from.length(), end);
    }

    // ---- exams ------------------------------------------------------------------------------

    /**
     * ExamListPostQuery {InId, SecID, Perm, ...} -> output.data = the class's exam schedules
     * [{_id, ExTypeId, ExTypeNm, Type, StDate, EdDate, SecID}], latest first; without Perm "true"
     * (and anrd_canseeallexschdl) only schedules with a subject the staff member teaches there.
     */
    private Response examSchedules(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(text(body, "InId"), text(body, "SecID"));
        if (cls == null) {
            return Response.error(404, "No such class");
        }
        JsonObject staff = request.staff();
        boolean all = "true".equals(text(body, "Perm")) && Store.texts(staff, "permissions").contains("anrd_canseeallexschdl");
        List<JsonObject> schedules = store.find("examSchedules", s -> Store.text(cls, "_id").equals(Store.text(s, "classId"))
                && (all || teachesIn(cls, s, Store.text(staff, "_id"))));
        schedules.sort(Comparator.comparing((JsonObject s) -> date(s, "StDate", "startInDays").toString()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject schedule : schedules) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"_id", "ExTypeId", "ExTypeNm", "Type"}) {
                row.addProperty(field, Store.text(schedule, field));
            }
            row.addProperty("StDate", dateTime(date(schedule, "StDate", "startInDays")));
            row.addProperty("EdDate", dateTime(date(schedule, "EdDate", "endInDays")));
            row.addProperty("SecID", Store.text(cls, "SecID"));
            data.add(row);
        }
        return Response.data(data);
    }

    private static boolean teachesIn(JsonObject cls, JsonObject schedule, String staffId) {
        for (JsonElement exam : array(schedule, "Exams")) {
            for (JsonElement link : array(cls, "subjects")) {
                if (staffId.equals(Store.text(link.getAsJsonObject(), "StaffId"))
                        && Store.text(link.getAsJsonObject(), "SubjId").equals(Store.text(exam.getAsJsonObject(), "SubjId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** GET .../{schedule _id} -> output.data = the schedule with its subjects (Exams), each with its result status. */
    private Response examSchedule(Request request) {
        JsonObject schedule = withClass("examSchedules", request.rest);
        JsonObject cls = store.findOne("classes", "_id", Store.text(schedule, "classId"));
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(schedule, "_id"));
        data.addProperty("ExTypeId", Store.text(schedule, "ExTypeId"));
        data.addProperty("SchdlStus", "P");
        data.addProperty("StFl", "A");
        for (String field : new String[]{"InId", "AcYr", "PrID", "CrID", "DeptID", "SemID", "SecID"}) {
            data.addProperty(field, Store.text(cls, field));
        }
        data.addProperty("StDate", dateTime(date(schedule, "StDate", "startInDays")));
        data.addProperty("EdDate", dateTime(date(schedule, "EdDate", "endInDays")));
        data.addProperty("CrAt", dateTime(date(schedule, "StDate", "startInDays").minusDays(30)));
        JsonArray exams = new JsonArray();
        for (JsonElement element : array(schedule, "Exams")) {
            JsonObject subject = element.getAsJsonObject();
            JsonObject exam = new JsonObject();
            for (String field : new String[]{"_id", "SubjId", "ExSubjId", "ExSubjNm", "ExCode", "MExId", "MExNm", "MExSubjId",
                    "AssTyp", "MaxMark", "PassMark"}) {
                exam.addProperty(field, Store.text(subject, field));
            }
            exam.addProperty("MExOdr", Store.number(subject, "MExOdr", 0));
            exam.addProperty("SubExOdr", Store.number(subject, "SubExOdr", 0));
            exam.addProperty("StFl", "A");
            exam.addProperty("ExDate", dateTime(date(subject, "ExDate", "examInDays")));
            exam.addProperty("CtoffDt", dateTime(date(subject, "CtoffDt", "cutOffInDays")));
            JsonObject result = resultOf(store, schedule, subject);
            exam.addProperty("RsltStus", Store.text(result, "RsltStus"));
            exam.addProperty("rsltFinalizedOn", FINALIZED.equals(Store.text(result, "RsltStus"))
                    ? dateTime(date(result, "rsltFinalizedOn", "finalizedInDays")) : null);
            exams.add(exam);
        }
        data.add("Exams", exams);
        return Response.data(data);
    }

    /** The marks of a schedule's subject, or null (also read by AcademicRoutes' student profile). */
    static JsonObject resultOf(Store store, JsonObject schedule, JsonObject subject) {
        List<JsonObject> found = store.find("examResults", r -> Store.text(schedule, "_id").equals(Store.text(r, "SchdlId"))
                && Store.text(subject, "_id").equals(Store.text(r, "SubExID")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The schedule and its subject a request names by SchdlId and SubExID; 404 when unknown. */
    private JsonObject[] scheduleSubject(JsonObject body) {
        JsonObject schedule = store.findOne("examSchedules", "_id", text(body, "SchdlId"));
        for (JsonElement element : schedule == null ? new JsonArray() : array(schedule, "Exams")) {
            if (element.getAsJsonObject().has("_id") && Store.text(element.getAsJsonObject(), "_id").equals(text(body, "SubExID"))) {
                return new JsonObject[]{schedule, element.getAsJsonObject(), store.findOne("classes", "_id", Store.text(schedule, "classId"))};
            }
        }
        throw new Request.Failure(404, "No such exam subject");
    }

    /**
     * PostQueryStudentList {SchdlId, SubExID, ...} -> output.data = {RsltStus, Students,
     * InEligStudtns}: the students of the subject with their marks, the ineligible ones apart.
     */
    private Response examStudents(Request request) {
        JsonObject[] found = scheduleSubject(request.json());
        JsonObject subject = found[1];
        JsonObject result = resultOf(store, found[0], subject);
        List<String> ineligible = Store.texts(subject, "inEligible");
        JsonArray eligibleRows = new JsonArray();
        JsonArray ineligibleRows = new JsonArray();
        for (JsonObject student : studentsOf(found[2], Store.text(subject, "SubjId"))) {
            String id = Store.text(student, "_id");
            JsonObject mark = ofStudent(result, "marks", id);
            JsonObject row = new JsonObject();
            row.addProperty("StuID", id);
            row.addProperty("StuName", nameOf(student));
            row.addProperty("StuRollNo", Store.text(student, "RollNo"));
            row.addProperty("SecID", Store.text(found[2], "SecID"));
            row.addProperty("Mark", Store.text(mark, "Mark"));
            row.addProperty("IsAbs", Store.flag(mark, "IsAbs"));
            row.addProperty("isMarkSet", mark != null);
            row.addProperty("RsltStus", Store.text(result, "RsltStus"));
            row.addProperty("isInEligbl", ineligible.contains(id));
            (ineligible.contains(id) ? ineligibleRows : eligibleRows).add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("RsltStus", Store.text(result, "RsltStus"));
        data.add("Students", eligibleRows);
        data.add("InEligStudtns", ineligibleRows);
        return Response.data(data);
    }

    /**
     * PostExamResult {SchdlId, SubExID, isEdit, CheckCutOfDt, Students:[{StuID, Mark, IsAbs,
     * isMarkSet}]} -> keeps the marks (finalize: every eligible student needs a mark or absence,
     * then RsltStus "F"); output.data = {_id}. A finalized result changes only with isEdit from
     * staff holding andrd_caneditfinalizedmark, one past its cut-off only with CheckCutOfDt false
     * from staff holding andrd_caneditpostcutoffresult; marks must lie from 0 to MaxMark.
     */
    private Response saveMarks(Request request, boolean finalize) {
        JsonObject body = request.json();
        JsonObject[] found = scheduleSubject(body);
        JsonObject schedule = found[0];
        JsonObject subject = found[1];
        List<String> permissions = Store.texts(request.staff(), "permissions");
        JsonObject result = resultOf(store, schedule, subject);
        if (FINALIZED.equals(Store.text(result, "RsltStus"))
                && !(Store.flag(body, "isEdit") && permissions.contains("andrd_caneditfinalizedmark"))) {
            return Response.error(403, "The marks are finalized");
        }
        if (date(subject, "CtoffDt", "cutOffInDays").isBefore(LocalDate.now())
                && !("false".equals(text(body, "CheckCutOfDt")) && permissions.contains("andrd_caneditpostcutoffresult"))) {
            return Response.error(403, "The cut-off date has passed");
        }
        if (!body.has("Students") || !body.get("Students").isJsonArray()) {
            return Response.error(400, "Give the students");
        }
        List<String> eligible = new ArrayList<>();
        for (JsonObject student : studentsOf(found[2], Store.text(subject, "SubjId"))) {
            if (!Store.texts(subject, "inEligible").contains(Store.text(student, "_id"))) {
                eligible.add(Store.text(student, "_id"));
            }
        }
        double maxMark = Double.parseDouble(Store.text(subject, "MaxMark"));
        JsonArray marks = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("Students")) {
            JsonObject student = element.getAsJsonObject();
            String id = text(student, "StuID");
            if (!eligible.contains(id)) {
                return Response.error(400, "Student " + id + " takes no part in this exam");
            }
            boolean absent = Store.flag(student, "IsAbs");
            String mark = absent ? null : text(student, "Mark");
            if (mark != null) {
                double value;
                try {
                    value = Double.parseDouble(mark);
                } catch (NumberFormatException e) {
                    return Response.error(400, "The mark of " + id + " is not a number");
                }
                if (value < 0 || value > maxMark) {
                    return Response.error(400, "The mark of " + id + " must lie from 0 to " + Store.text(subject, "MaxMark"));
                }
            }
            if (absent || mark != null) {
                JsonObject kept = new JsonObject();
                kept.addProperty("StuID", id);
                kept.addProperty("Mark", mark);
                kept.addProperty("IsAbs", absent);
                marks.add(kept);
            }
        }
        if (finalize && marks.size() < eligible.size()) {
            return Response.error(400, "Every student needs a mark or an absence before finalizing");
        }
        if (result == null) {
            result = new JsonObject();
            result.addProperty("SchdlId", Store.text(schedule, "_id"));
            result.addProperty("SubExID", Store.text(subject, "_id"));
            store.insert("examResults", "EXR", result);
        }
        result.add("marks", marks);
        result.addProperty("MdBy", request.session().staffId);
        if (finalize) {
            result.addProperty("RsltStus", FINALIZED);
            result.addProperty("rsltFinalizedOn", LocalDate.now().toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(result, "_id"));
        return Response.data(data);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The record with this id whose classId names a class; 404 when there is none. */
    private JsonObject withClass(String collection, String id) {
        JsonObject record = store.findOne(collection, "_id", id);
        if (record == null || store.findOne("classes", "_id", Store.text(record, "classId")) == null) {
            throw new Request.Failure(404, "No such record: " + id);
        }
        return record;
    }


    /** An array field of objects (empty when missing). */
    private static List<JsonElement> array(JsonObject record, String field) {
        List<JsonElement> items = new ArrayList<>();
        JsonElement element = record == null ? null : record.get(field);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
