// Stand-in for the institution's school server (which can't be had here): student search and profile, timetable, teaching plan, who is free, attendance summary, staff attendance, notification preferences.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.Router.Access;

import static stubs.server.Request.text;

/**
 * The calls of student search and profile, timetable, teaching plan, who is free, attendance
 * summary, staff attendance, notification preferences. The school (classes, subjects, students,
 * periods, timetable) is seed.json's; the profile's exams are the exam marks part's
 * "examSchedules" and "examResults" (seed-assignments.json, AssignmentRoutes) and its bills the
 * office's "billSchedules" (seed-office.json, OfficeRoutes), so marks saved and bills receipted
 * there show here; this part's own data (the profile's contact details, teaching plans, leave,
 * staff attendance, notification preferences, a few attendance records) is in seed-academic.json.
 * The student search here is also the one the visitor screens' student lookup calls.
 */
final class AcademicRoutes {

    private final Store store;

    private AcademicRoutes(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        AcademicRoutes routes = new AcademicRoutes(store);
        router.prefix("GET", "/student/searchlight/", Access.SESSION, routes::searchStudents);
        router.prefix("GET", "/student/getstudentprofile/", Access.SESSION, routes::studentProfile);
        router.exact("POST", "/attendance/getDtaForStupage", Access.SESSION, routes::studentAttendanceLog);
        router.exact("POST", "/Examresult/getDtaForStuprofile", Access.SESSION, routes::studentExams);
        router.exact("POST", "/Examresult/getSelectedExam", Access.SESSION, routes::selectedExam);
        router.exact("POST", "/Electives/getElectivesperStu", Access.SESSION, routes::studentElectives);
        router.exact("POST", "/billingSchedule/outStBillsForAndroidProfile", Access.SESSION, routes::studentBills);
        router.exact("POST", "/Schedule/getschedulebysection/currentweek", Access.SESSION, routes::weeklyTimetable);
        router.exact("POST", "/TeachingPlan/getTeachingPlanStatusForSection", Access.SESSION, routes::teachingProgress);
        router.exact("POST", "/TeachingPlan/getTeachingPlanForSectionBySubject", Access.SESSION, routes::teachingPlan);
        router.exact("POST", "/TeachingPlan/fetchRemarks", Access.SESSION, routes::teachingPlanRemarks);
        router.exact("POST", "/TeachingPlan/assignperiod/", Access.SESSION, routes::assignPeriod);
        router.exact("POST", "/TeachingPlan/markComplete", Access.SESSION, request -> routes.markTeachingPlan(request, true));
        router.exact("POST", "/TeachingPlan/unMarkComplete/", Access.SESSION, request -> routes.markTeachingPlan(request, false));
        router.prefix("GET", "/getdeptbyInId/", Access.SESSION, routes::departments);
        router.exact("POST", "/attendance/getEnterprise", Access.SESSION, routes::attendanceEnterprises);
        router.exact("POST", "/period/getByInId", Access.SESSION, routes::periods);
        router.exact("POST", "/SubjectStaffMap/getAllSections", Access.SESSION, routes::attendanceSummary);
        router.exact("POST", "/attendance/get_att_by_periodId", Access.SESSION, routes::periodAttendanceSummary);
        router.exact("POST", "/attendance/getUnrecordedAttdncForStaff", Access.SESSION, routes::staffUnrecordedClasses);
        router.prefix("GET", "/schedule/whoisfree/", Access.SESSION, routes::whoIsFree);
        router.exact("POST", "/staffattendance/getStaffAttendanceForMobileDasboard", Access.SESSION, routes::staffAttendance);
        router.prefix("GET", "/staff/getStafNotificPreferences/", Access.SESSION, routes::notificationPreferences);
        router.exact("POST", "/staff/updateStafNotificPreferences", Access.SESSION, routes::updateNotificationPreference);
    }

    // ---- student search and profile ---------------------------------------------------------

    /** GET .../{text}/{InId} -> output.data = the institute's students whose name or application number holds the text. */
    private Response searchStudents(Request request) {
        int slash = request.rest.lastIndexOf('/');
        if (slash < 0) {
            return Response.error(400, "Give the search text and the institute id");
        }
        String needle = request.rest.substring(0, slash).trim().toLowerCase(Locale.ROOT);
        String inId = request.rest.substring(slash + 1);
        JsonArray data = new JsonArray();
        for (JsonObject student : store.find("students", s -> inId.equals(Store.text(s, "InId")))) {
            String name = Store.text(student, "FNa") + " " + Store.text(student, "LNa") + " " + Store.text(student, "AplnNum");
            if (!needle.isEmpty() && name.toLowerCase(Locale.ROOT).contains(needle)) {
                data.add(studentRow(student));
            }
        }
        return Response.data(data);
    }

    /** A student as the search list and the profile read it (core.models.Student). */
    private JsonObject studentRow(JsonObject student) {
        JsonObject cls = store.findOne("classes", "_id", Store.text(student, "classId"));
        JsonObject department = store.findOne("departments", "_id", Store.text(cls, "DeptID"));
        JsonObject row = new JsonObject();
        for (String field : new String[]{"_id", "InId", "FNa", "LNa", "AplnNum", "StudStatus", "PhotoImgID"}) {
            row.addProperty(field, Store.text(student, field));
        }
        row.addProperty("StuID", Store.text(student, "_id"));
        row.addProperty("StuRollNo", Store.text(student, "RollNo"));
        row.addProperty("Sex", Store.text(student, "Gender"));
        row.addProperty("DOB", Store.text(student, "DOB"));
        row.addProperty("FatNa", Store.text(student, "FatherName"));
        for (String field : new String[]{"SemCode", "SemName", "SecCode", "SecName"}) {
            row.addProperty(field, Store.text(cls, field));
        }
        row.addProperty("DeptCode", Store.text(department, "DePID"));
        row.addProperty("CurAcYr", Store.text(cls, "AcYr"));
        JsonObject year = store.findOne("academicYears", "_id", Store.text(cls, "AcYr"));
        row.addProperty("AcyrNm", Store.text(year, "Name"));
        return row;
    }

    /** GET .../{student _id} -> output.data = {progress: the class and year, student: the contact details}. */
    private Response studentProfile(Request request) {
        JsonObject student = store.findOne("students", "_id", request.rest);
        if (student == null) {
            return Response.error(404, "No student " + request.rest);
        }
        JsonObject cls = store.findOne("classes", "_id", Store.text(student, "classId"));
        JsonObject institution = store.findOne("institutions", "InId", Store.text(cls, "InId"));
        JsonObject department = store.findOne("departments", "_id", Store.text(cls, "DeptID"));
        JsonObject year = store.findOne("academicYears", "_id", Store.text(cls, "AcYr"));
        JsonObject progress = new JsonObject();
        for (String field : new String[]{"AcYr", "InId", "PrID", "PrCode", "PrName", "CrID", "CrCode", "CrName",
                "SemID", "SemCode", "SemName", "SecID", "SecCode", "SecName"}) {
            progress.addProperty(field, Store.text(cls, field));
        }
        progress.addProperty("AcYrNm", Store.text(year, "Name"));
        progress.addProperty("InCode", Store.text(institution, "insCd"));
        progress.addProperty("InName", Store.text(institution, "insNm"));
        progress.addProperty("DepID", Store.text(cls, "DeptID"));
        progress.addProperty("DeptCode", Store.text(department, "DePID"));
        progress.addProperty("DepName", Store.text(department, "Name"));
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"_id", "AplnNum", "FNa", "LNa", "PhotoImgID", "Init", "AdmDt", "YrOfAdm",
                "CnAdL1", "CnAdL2", "CnAdCty", "CnAdPin", "CnAdStat", "CnAdCn", "CnAdTel", "FatAdMob", "FatAdTel", "FatEmail"}) {
            profile.addProperty(field, Store.text(student, field));
        }
        profile.addProperty("Sex", "F".equals(Store.text(student, "Gender")) ? "Female" : "Male");
        profile.addProperty("CnBDT", Store.text(student, "DOB") + "T00:00:00.000Z");
        profile.addProperty("CnAdMob", Store.text(student, "Phone"));
        profile.addProperty("CnEmail", Store.text(student, "Email"));
        profile.addProperty("FatNa", Store.text(student, "FatherName"));
        JsonObject data = new JsonObject();
        data.add("progress", progress);
        data.add("student", profile);
        return Response.data(data);
    }

    /**
     * {InId, AcYr, StuID} -> output.data = the student's day attendance of the year (attendance
     * records other than period attendance), oldest first: [{months, present, ForDate, Stuid}].
     */
    private Response studentAttendanceLog(Request request) {
        JsonObject body = request.json();
        JsonObject student = student(body, "StuID");
        JsonObject year = store.findOne("academicYears", "_id", text(body, "AcYr"));
        List<JsonObject> records = store.find("attendance", a -> !"PerAtt".equals(Store.text(a, "AttType"))
                && Store.text(student, "classId").equals(Store.text(a, "classId")) && within(year, Store.text(a, "date")));
        records.sort(Comparator.comparing(a -> Store.text(a, "date")));
        JsonArray data = new JsonArray();
        for (JsonObject record : records) {
            JsonObject mark = mark(record, Store.text(student, "_id"));
            if (mark == null) {
                continue;
            }
            JsonObject day = new JsonObject();
            LocalDate date = LocalDate.parse(Store.text(record, "date"));
            day.addProperty("months", date.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            day.addProperty("present", Store.flag(mark, "present"));
            day.addProperty("ForDate", date.toString());
            day.addProperty("Stuid", Store.text(student, "_id"));
            data.add(day);
        }
        return Response.data(data);
    }

    /** The student's mark in an attendance record, or null. */
    private static JsonObject mark(JsonObject record, String studentId) {
        JsonArray marks = record.has("marks") ? record.getAsJsonArray("marks") : new JsonArray();
        for (JsonElement mark : marks) {
            if (studentId.equals(Store.text(mark.getAsJsonObject(), "StuID"))) {
                return mark.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the date (yyyy-MM-dd) lies in the academic year (every date when no year is given). */
    private static boolean within(JsonObject year, String date) {
        return year == null || date != null && date.compareTo(Store.text(year, "From")) >= 0 && date.compareTo(Store.text(year, "To")) <= 0;
    }

    /**
     * {InId, AcYr, StuID} -> output.data = {ExamSchdlData: the exam schedules of the student's
     * class, and the results of the last one that has marks: ExamTyNm, StDate, EdDate, Exams}.
     */
    private Response studentExams(Request request) {
        JsonObject student = student(request.json(), "StuID");
        List<JsonObject> exams = examsOf(student);
        JsonObject data = new JsonObject();
        JsonArray schedules = new JsonArray();
        JsonObject last = null;
        for (JsonObject exam : exams) {
            JsonObject schedule = new JsonObject();
            schedule.addProperty("SchdlId", Store.text(exam, "_id"));
            schedule.addProperty("ExTypeId", Store.text(exam, "ExTypeId"));
            schedule.addProperty("ExTypeNm", Store.text(exam, "ExTypeNm"));
            schedule.addProperty("StDate", AssignmentRoutes.date(exam, "StDate", "startInDays") + "T00:00:00.000Z");
            schedule.addProperty("EdDate", AssignmentRoutes.date(exam, "EdDate", "endInDays") + "T00:00:00.000Z");
            schedules.add(schedule);
            if (results(exam, student).size() > 0) {
                last = exam;
            }
        }
        if (last != null) {
            data = examResult(last, student);
        }
        data.add("ExamSchdlData", schedules);
        return Response.data(data);
    }

    /** {AcYr, StuID, SchdlId, ExTypeId, StDate, EdDate, InId} -> output.data = that exam's results of the student. */
    private Response selectedExam(Request request) {
        JsonObject body = request.json();
        JsonObject student = student(body, "StuID");
        JsonObject exam = store.findOne("examSchedules", "_id", text(body, "SchdlId"));
        if (exam == null || !examsOf(student).contains(exam)) {
            return Response.error(404, "No exam schedule " + text(body, "SchdlId") + " for this student");
        }
        return Response.data(examResult(exam, student));
    }

    /** The exam schedules of the student's class (the exam marks part's "examSchedules"), oldest first. */
    private List<JsonObject> examsOf(JsonObject student) {
        List<JsonObject> exams = store.find("examSchedules", e -> Store.text(student, "classId").equals(Store.text(e, "classId")));
        exams.sort(Comparator.comparing(e -> AssignmentRoutes.date(e, "StDate", "startInDays")));
        return exams;
    }

    /** ProfileData of one exam: ExamTyNm, StDate, EdDate (yyyy-MM-dd) and the student's marks per subject. */
    private JsonObject examResult(JsonObject exam, JsonObject student) {
        JsonObject data = new JsonObject();
        data.addProperty("ExamTyNm", Store.text(exam, "ExTypeNm"));
        data.addProperty("StDate", AssignmentRoutes.date(exam, "StDate", "startInDays").toString());
        data.addProperty("EdDate", AssignmentRoutes.date(exam, "EdDate", "endInDays").toString());
        data.add("Exams", results(exam, student));
        return data;
    }

    /**
     * The student's recorded marks of the schedule's subjects ("examResults", saved or finalized:
     * the profile's models know no result status), with the subject's max and pass marks.
     */
    private JsonArray results(JsonObject exam, JsonObject student) {
        JsonArray results = new JsonArray();
        for (JsonElement element : exam.getAsJsonArray("Exams")) {
            JsonObject paper = element.getAsJsonObject();
            JsonObject mark = AssignmentRoutes.ofStudent(AssignmentRoutes.resultOf(store, exam, paper), "marks", Store.text(student, "_id"));
            if (mark == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"MExId", "MExNm", "ExSubjId", "ExSubjNm", "ExCode", "MaxMark", "PassMark"}) {
                row.addProperty(field, Store.text(paper, field));
            }
            row.addProperty("ExDate", AssignmentRoutes.date(paper, "ExDate", "examInDays").toString());
            row.addProperty("IsAbs", Store.flag(mark, "IsAbs"));
            row.addProperty("Mark", Store.flag(mark, "IsAbs") ? null : Store.text(mark, "Mark"));
            results.add(row);
        }
        return results;
    }

    /**
     * {AcYr, StuID, PrID, CrID, DeptID, SemID, SecID, InId} -> output.data = {AcYr, StuID,
     * Group: [{GroupNm, GroupId, Subjects: [{SubNa, SubjId, SubDesc}]}]}, or {message} when the
     * student has no electives.
     */
    private Response studentElectives(Request request) {
        JsonObject body = request.json();
        JsonObject student = student(body, "StuID");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (String subjectId : Store.texts(student, "electives")) {
            JsonObject subject = store.findOne("subjects", "_id", subjectId);
            String groupName = Store.text(subject, "group") != null ? Store.text(subject, "group") : Store.text(subject, "Name");
            JsonObject group = groups.computeIfAbsent(groupName, name -> {
                JsonObject created = new JsonObject();
                created.addProperty("GroupNm", name);
                created.addProperty("GroupId", "GRP-" + name.replaceAll("\\W+", "-"));
                created.add("Subjects", new JsonArray());
                return created;
            });
            JsonObject row = new JsonObject();
            row.addProperty("_id", subjectId);
            row.addProperty("SubjId", subjectId);
            row.addProperty("SubNa", Store.text(subject, "Code"));
            row.addProperty("SubDesc", Store.text(subject, "Name"));
            group.getAsJsonArray("Subjects").add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("AcYr", text(body, "AcYr"));
        data.addProperty("StuID", Store.text(student, "_id"));
        if (groups.isEmpty()) {
            data.addProperty("message", "No electives are allotted to this student");
        } else {
            JsonArray list = new JsonArray();
            groups.values().forEach(list::add);
            data.add("Group", list);
        }
        return Response.data(data);
    }

    /**
     * {StudID, InId} -> output.data = {totalUnpaid, unPaids: [{_id, BillItemDesc, PendingAmount,
     * DueDate, isOverdue}]}: the student's unpaid bill lines (the office's "billSchedules", which
     * bulk receipting marks paid), overdue when due before today.
     */
    private Response studentBills(Request request) {
        JsonObject student = student(request.json(), "StudID");
        List<JsonObject> bills = store.find("billSchedules", b -> Store.text(student, "_id").equals(Store.text(b, "StuID")) && !Store.flag(b, "paid"));
        JsonArray unpaid = new JsonArray();
        for (JsonObject bill : bills) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.text(bill, "_id"));
            row.addProperty("BillItemDesc", Store.text(bill, "Desc"));
            row.addProperty("PendingAmount", Store.text(bill, "Amt"));
            row.addProperty("DueDate", Store.text(bill, "dueDt"));
            row.addProperty("isOverdue", String.valueOf(OfficeRoutes.overdue(bill)));
            unpaid.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalUnpaid", String.valueOf(OfficeRoutes.sum(bills)));
        data.add("unPaids", unpaid);
        return Response.data(data);
    }

    // ---- weekly timetable --------------------------------------------------------------------

    /**
     * {InId, PrID, CrID, DeptID, SemID, SecID} -> output.data = the class's periods of the current
     * week (Monday to Sunday) as Schedule rows: start, FrTime, ToTime, SubName, SubDesc, PerNm,
     * StaffNm, LocNm.
     */
    private Response weeklyTimetable(Request request) {
        JsonObject cls = classOf(request.json());
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        JsonArray data = new JsonArray();
        for (int day = 0; day < 7; day++) {
            LocalDate date = monday.plusDays(day);
            String weekday = String.valueOf(date.getDayOfWeek().getValue());
            for (JsonObject row : store.find("timetable", t -> Store.text(cls, "_id").equals(Store.text(t, "classId"))
                    && Store.texts(t, "days").contains(weekday))) {
                JsonObject period = store.findOne("periods", "_id", Store.text(row, "PeriodId"));
                JsonObject subject = store.findOne("subjects", "_id", Store.text(row, "SubjId"));
                JsonObject staff = store.findOne("staff", "_id", Store.text(row, "StaffId"));
                JsonObject item = new JsonObject();
                item.addProperty("_id", Store.text(row, "_id") + "-" + date);
                item.addProperty("TtID", Store.text(row, "_id"));
                item.addProperty("start", date + "T" + Store.text(period, "FrTime") + ":00.000Z");
                item.addProperty("Date", date.toString());
                item.addProperty("FrTime", Store.text(period, "FrTime"));
                item.addProperty("ToTime", Store.text(period, "ToTime"));
                item.addProperty("PerNm", Store.text(period, "PerNm"));
                item.addProperty("SubID", Store.text(subject, "_id"));
                item.addProperty("SubName", Store.text(subject, "Code"));
                item.addProperty("SubDesc", Store.text(subject, "Name"));
                item.addProperty("title", Store.text(subject, "Name"));
                item.addProperty("FacID", Store.text(staff, "_id"));
                item.addProperty("StaffNm", Store.text(staff, "Uname"));
                item.addProperty("LocNm", Store.text(row, "LocNm") != null ? Store.text(row, "LocNm") : Store.text(cls, "LocNm"));
                data.add(item);
            }
        }
        return Response.data(data);
    }

    // ---- teaching plan ------------------------------------------------------------------------

    /**
     * {InId, PrID, CrID, DeptID, SemID, SecID, AcadYr} -> output.data = per subject of the class
     * with a teaching plan: TimeAllocated (planned minutes), CompletedTime (minutes of the
     * sub-chapters marked completed), TotalTimeAllocated (minutes of the periods assigned).
     */
    private Response teachingProgress(Request request) {
        JsonObject cls = classOf(request.json());
        JsonArray data = new JsonArray();
        for (JsonObject plan : store.find("teachingPlans", p -> Store.text(cls, "_id").equals(Store.text(p, "classId")))) {
            JsonObject subject = store.findOne("subjects", "_id", Store.text(plan, "SubjId"));
            int planned = 0;
            int completed = 0;
            int assigned = 0;
            for (JsonObject subChapter : subChapters(plan)) {
                JsonObject periods = assignedPeriods(cls, Store.text(subChapter, "_id"));
                planned += Store.number(subChapter, "Dur", 0);
                completed += periods != null && Store.text(periods, "Tick") != null ? Store.number(subChapter, "Dur", 0) : 0;
                assigned += assignedMinutes(periods);
            }
            JsonObject row = new JsonObject();
            row.addProperty("SubjId", Store.text(subject, "_id"));
            row.addProperty("SubNa", Store.text(subject, "Code"));
            row.addProperty("SubDesc", Store.text(subject, "Name"));
            row.addProperty("TimeAllocated", planned);
            row.addProperty("CompletedTime", completed);
            row.addProperty("TotalTimeAllocated", assigned);
            data.add(row);
        }
        return Response.data(data);
    }

    /**
     * {InId, PrID, CrID, DeptID, SemID, SecID, AcadYr, SubjId, isFE} -> output.data = {Content:
     * the subject's plan (Chapter[SubChapter[_id, Name, ScNo, Dur]]), AssignedPeriods: the
     * periods this section gave each sub-chapter (Tick once completed), variance: how far the
     * assigned time of the completed sub-chapters is off their planned time, in percent}.
     */
    private Response teachingPlan(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(body);
        JsonObject plan = planOf(cls, text(body, "SubjId"));
        JsonObject subject = store.findOne("subjects", "_id", Store.text(plan, "SubjId"));
        JsonObject content = new JsonObject();
        content.addProperty("_id", Store.text(plan, "_id"));
        content.addProperty("SubjId", Store.text(subject, "_id"));
        content.addProperty("SubNa", Store.text(subject, "Name"));
        content.add("Chapter", plan.getAsJsonArray("Chapter").deepCopy());
        JsonArray assigned = new JsonArray();
        double planned = 0;
        double spent = 0;
        for (JsonObject subChapter : subChapters(plan)) {
            JsonObject periods = assignedPeriods(cls, Store.text(subChapter, "_id"));
            if (periods == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.text(periods, "_id"));
            row.addProperty("SubChapId", Store.text(periods, "SubChapId"));
            row.addProperty("Tick", Store.text(periods, "Tick"));
            row.add("MultiplePeriod", periods.getAsJsonArray("MultiplePeriod").deepCopy());
            assigned.add(row);
            if (Store.text(periods, "Tick") != null) {
                planned += Store.number(subChapter, "Dur", 0);
                spent += assignedMinutes(periods);
            }
        }
        JsonObject data = new JsonObject();
        data.add("Content", content);
        data.add("AssignedPeriods", assigned);
        data.addProperty("variance", planned == 0 ? 0 : (spent - planned) * 100 / planned);
        return Response.data(data);
    }

    /** {class ids, AcadYr, SubChapId, SubjId} -> output.data = the sub-chapter's remarks, latest first: [{_id, Remarks}]. */
    private Response teachingPlanRemarks(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(body);
        subChapter(planOf(cls, text(body, "SubjId")), text(body, "SubChapId"));
        JsonObject periods = assignedPeriods(cls, text(body, "SubChapId"));
        JsonArray data = new JsonArray();
        JsonArray remarks = periods != null && periods.has("remarks") ? periods.getAsJsonArray("remarks") : new JsonArray();
        for (int i = remarks.size() - 1; i >= 0; i--) {
            data.add(remarks.get(i).deepCopy());
        }
        return Response.data(data);
    }

    /**
     * {class ids, AcadYr, SubjId, SubChapId, UserID, typ, Fetchall, MultiplePeriod: [{start,
     * FrTime, ToTime, PerNm, SltDur}]}: gives the sub-chapter these periods of the section.
     */
    private Response assignPeriod(Request request) {
        JsonObject body = request.json();
        JsonObject cls = classOf(body);
        String subChapId = text(body, "SubChapId");
        subChapter(planOf(cls, text(body, "SubjId")), subChapId);
        if (!body.has("MultiplePeriod") || !body.get("MultiplePeriod").isJsonArray() || body.getAsJsonArray("MultiplePeriod").size() == 0) {
            return Response.error(400, "Give the periods to assign");
        }
        JsonObject periods = assignedPeriods(cls, subChapId);
        if (periods == null) {
            periods = new JsonObject();
            periods.addProperty("classId", Store.text(cls, "_id"));
            periods.addProperty("SubjId", text(body, "SubjId"));
            periods.addProperty("SubChapId", subChapId);
            periods.add("MultiplePeriod", new JsonArray());
            store.insert("teachingPlanPeriods", "TPP", periods);
        }
        for (JsonElement element : body.getAsJsonArray("MultiplePeriod")) {
            JsonObject period = element.getAsJsonObject().deepCopy();
            period.addProperty("_id", store.newId("TPM"));
            periods.getAsJsonArray("MultiplePeriod").add(period);
        }
        periods.addProperty("assignedBy", text(body, "UserID"));
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(periods, "_id"));
        return Response.data(data);
    }

    /**
     * {class ids, AcadYr, SubjId, SubChapId, Remarks, StChangeOn, UserID}: marks the sub-chapter
     * completed (Tick = the day it was marked) or pending again, keeping the remark.
     */
    private Response markTeachingPlan(Request request, boolean completed) {
        JsonObject body = request.json();
        JsonObject cls = classOf(body);
        String subChapId = text(body, "SubChapId");
        subChapter(planOf(cls, text(body, "SubjId")), subChapId);
        JsonObject periods = assignedPeriods(cls, subChapId);
        if (periods == null) {
            return Response.error(409, "Assign a period to this sub-chapter first");
        }
        if (completed) {
            periods.addProperty("Tick", text(body, "StChangeOn") != null ? text(body, "StChangeOn") : LocalDate.now().toString());
        } else {
            periods.remove("Tick");
        }
        if (text(body, "Remarks") != null) {
            if (!periods.has("remarks")) {
                periods.add("remarks", new JsonArray());
            }
            JsonObject remark = new JsonObject();
            remark.addProperty("_id", store.newId("TPR"));
            remark.addProperty("Remarks", text(body, "Remarks"));
            remark.addProperty("UserID", text(body, "UserID"));
            periods.getAsJsonArray("remarks").add(remark);
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(periods, "_id"));
        data.addProperty("Tick", Store.text(periods, "Tick"));
        return Response.data(data);
    }

    /** The teaching plan of the class's subject; 404 when there is none. */
    private JsonObject planOf(JsonObject cls, String subjectId) {
        for (JsonObject plan : store.find("teachingPlans", p -> Store.text(cls, "_id").equals(Store.text(p, "classId"))
                && Store.text(p, "SubjId").equals(subjectId))) {
            return plan;
        }
        throw new Request.Failure(404, "No teaching plan for " + subjectId + " in this section");
    }

    private static List<JsonObject> subChapters(JsonObject plan) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement chapter : plan.getAsJsonArray("Chapter")) {
            for (JsonElement subChapter : chapter.getAsJsonObject().getAsJsonArray("SubChapter")) {
                found.add(subChapter.getAsJsonObject());
            }
        }
        return found;
    }

    /** The plan's sub-chapter with this id; 404 when there is none. */
    private static JsonObject subChapter(JsonObject plan, String id) {
        for (JsonObject subChapter : subChapters(plan)) {
            if (Store.text(subChapter, "_id").equals(id)) {
                return subChapter;
            }
        }
        throw new Request.Failure(404, "No sub-chapter " + id + " in this teaching plan");
    }

    /** The periods the section gave a sub-chapter, or null. */
    private JsonObject assignedPeriods(JsonObject cls, String subChapId) {
        for (JsonObject periods : store.find("teachingPlanPeriods", p -> Store.text(cls, "_id").equals(Store.text(p, "classId"))
                && Store.text(p, "SubChapId").equals(subChapId))) {
            return periods;
        }
        return null;
    }

    /** The minutes of assigned periods ("h:mm" each; the app also sends "0:90"). */
    private static int assignedMinutes(JsonObject periods) {
        int minutes = 0;
        if (periods != null) {
            for (JsonElement period : periods.getAsJsonArray("MultiplePeriod")) {
                String[] parts = String.valueOf(Store.text(period.getAsJsonObject(), "SltDur")).split(":");
                if (parts.length == 2) {
                    minutes += Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
                }
            }
        }
        return minutes;
    }

    // ---- who is free -------------------------------------------------------------------------

    /** GET .../{InId} -> output.data = the institute's departments: [{_id, DePID, Name}]. */
    private Response departments(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject department : store.find("departments", d -> request.rest.equals(Store.text(d, "InId")))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"_id", "DePID", "Name"}) {
                row.addProperty(field, Store.text(department, field));
            }
            data.add(row);
        }
        return Response.data(data);
    }

    /**
     * GET .../{InId, with the department's _id joined on when one is chosen}/{d-M-yyyy}/{HH:mm}
     * -> output.data = the institute's (department's) staff who teach no period at that time of
     * that weekday: [{_id, FoNa, SuNa, PhotoImgID, LeaveSt, LvTy}], with the leave they asked for
     * that day, if any.
     */
    private Response whoIsFree(Request request) {
        String[] parts = request.rest.split("/");
        LocalDate date;
        try {
            String[] day = parts[1].split("-");
            date = LocalDate.of(Integer.parseInt(day[2]), Integer.parseInt(day[1]), Integer.parseInt(day[0]));
        } catch (RuntimeException e) {
            return Response.error(400, "Give the institute, the date (d-M-yyyy) and the time (HH:mm)");
        }
        if (parts.length < 3 || !parts[2].matches("\\d{1,2}:\\d{2}")) {
            return Response.error(400, "Give the time as HH:mm");
        }
        String time = parts[2].length() == 4 ? "0" + parts[2] : parts[2];
        JsonObject institution = null;
        for (JsonObject candidate : store.find("institutions", i -> parts[0].startsWith(Store.text(i, "InId")))) {
            institution = candidate;
        }
        if (institution == null) {
            return Response.error(404, "No institution for " + parts[0]);
        }
        String inId = Store.text(institution, "InId");
        String deptId = parts[0].substring(inId.length());
        String weekday = String.valueOf(date.getDayOfWeek().getValue());
        JsonArray data = new JsonArray();
        for (JsonObject staff : store.find("staff", s -> inId.equals(Store.text(s, "InId"))
                && (deptId.isEmpty() || deptId.equals(Store.text(s, "DeptID"))))) {
            boolean busy = !store.find("timetable", t -> Store.text(staff, "_id").equals(Store.text(t, "StaffId"))
                    && Store.texts(t, "days").contains(weekday) && during(store.findOne("periods", "_id", Store.text(t, "PeriodId")), time)).isEmpty();
            if (busy) {
                continue;
            }
            String name = Store.text(staff, "Uname");
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.text(staff, "_id"));
            row.addProperty("FoNa", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
            row.addProperty("SuNa", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
            row.addProperty("PhotoImgID", Store.text(staff, "ImageUrl"));
            for (JsonObject leave : store.find("staffLeaves", l -> Store.text(staff, "_id").equals(Store.text(l, "StaffId"))
                    && date.toString().compareTo(Store.text(l, "From")) >= 0 && date.toString().compareTo(Store.text(l, "To")) <= 0)) {
                row.addProperty("LeaveSt", Store.text(leave, "LeaveSt"));
                row.addProperty("LvTy", Store.text(leave, "LvTy"));
            }
            data.add(row);
        }
        return Response.data(data);
    }

    /** True when the time (HH:mm) falls in the period. */
    private static boolean during(JsonObject period, String time) {
        return period != null && time.compareTo(Store.text(period, "FrTime")) >= 0 && time.compareTo(Store.text(period, "ToTime")) < 0;
    }

    // ---- attendance summary -------------------------------------------------------------------

    /**
     * {InId, toDt: dd-MMM-yyyy} -> output.data = the institute's departments with classes (one
     * per program, course, department and year): [{_id, InId, PrID, CrID, DeptID, AcYr, enterprise}].
     */
    private Response attendanceEnterprises(Request request) {
        String inId = text(request.json(), "InId");
        Map<String, JsonObject> enterprises = new LinkedHashMap<>();
        for (JsonObject cls : store.find("classes", c -> Store.text(c, "InId").equals(inId))) {
            String key = Store.text(cls, "PrID") + "/" + Store.text(cls, "CrID") + "/" + Store.text(cls, "DeptID") + "/" + Store.text(cls, "AcYr");
            enterprises.computeIfAbsent(key, k -> {
                JsonObject department = store.findOne("departments", "_id", Store.text(cls, "DeptID"));
                JsonObject row = new JsonObject();
                row.addProperty("_id", key);
                for (String field : new String[]{"InId", "PrID", "CrID", "DeptID", "AcYr"}) {
                    row.addProperty(field, Store.text(cls, field));
                }
                row.addProperty("enterprise", Store.text(cls, "PrCode") + " | " + Store.text(department, "Name"));
                return row;
            });
        }
        JsonArray data = new JsonArray();
        enterprises.values().forEach(data::add);
        return Response.data(data);
    }

    /** {InId, isActivePrd, dType} -> output.data = the institute's periods in order: [{_id, PerNm}]. */
    private Response periods(Request request) {
        String inId = text(request.json(), "InId");
        List<JsonObject> periods = store.find("periods", p -> Store.text(p, "InId").equals(inId));
        periods.sort(Comparator.comparing(p -> Store.number(p, "order", 0)));
        JsonArray data = new JsonArray();
        for (JsonObject period : periods) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.text(period, "_id"));
            row.addProperty("PerNm", Store.text(period, "PerNm"));
            data.add(row);
        }
        return Response.data(data);
    }

    /**
     * {InId, PrID, CrID, DeptID, AcYr ("" for all), AttendTypeobj: {Code}, isOverall, todt:
     * dd-MMM-yyyy} -> output = {errors: null or the reason there is nothing to show (no academic
     * year, holiday, no schedule), data: {crseData: per department the sections' boys and girls
     * present and absent, TotCls (sections), NRCls (sections whose attendance is recorded), NR
     * (students of the others), TotStdnts, TotPrsnt, TotAbsnt, TotByCnt, TotByPrsnt, TotByAbsnt,
     * TotGlCnt, TotGlPrsnt, TotGlAbsnt}}.
     */
    private Response attendanceSummary(Request request) {
        JsonObject body = request.json();
        LocalDate date = displayDate(text(body, "todt"));
        String type = Store.text(Store.object(body, "AttendTypeobj"), "Code");
        List<JsonObject> sections = sections(body);
        String error = noAttendanceReason(text(body, "InId"), sections, date);
        if (error != null) {
            return Response.withErrors(new JsonPrimitive(error), null);
        }
        Map<String, JsonObject> departments = new LinkedHashMap<>();
        int[] totals = new int[10];
        for (JsonObject cls : sections) {
            JsonObject record = attendanceRecord(cls, date, type, null);
            int[] counts = counts(cls, record);
            JsonObject department = store.findOne("departments", "_id", Store.text(cls, "DeptID"));
            JsonObject course = departments.computeIfAbsent(Store.text(cls, "DeptID"), id -> {
                JsonObject created = new JsonObject();
                created.addProperty("DeptID", id);
                created.addProperty("DeptNm", Store.text(department, "Name"));
                created.add("depAtt", new JsonArray());
                return created;
            });
            JsonObject section = new JsonObject();
            section.addProperty("semName", Store.text(cls, "SemName"));
            section.addProperty("secName", Store.text(cls, "SecName"));
            section.addProperty("Code", Store.text(cls, "SemCode") + "-" + Store.text(cls, "SecCode"));
            section.addProperty("header", Store.text(department, "Name"));
            section.addProperty("isAtttaken", record != null);
            section.addProperty("secCnt", String.valueOf(counts[0] + counts[2]));
            if (record != null) {
                addCounts(section, counts, "Prsnt", "Absnt", "SecPer");
                section.addProperty("TotPrsntCnt", String.valueOf(counts[1] + counts[3]));
                section.addProperty("TotAbsntCnt", String.valueOf(counts[0] - counts[1] + counts[2] - counts[3]));
                totals[0] += counts[0];
                totals[1] += counts[1];
                totals[2] += counts[2];
                totals[3] += counts[3];
                totals[4]++;
            } else {
                section.addProperty("SecPer", "0");
                for (String count : new String[]{"ByCnt", "ByPrsntCnt", "ByAbsntCnt", "GlCnt", "GlPrsntCnt", "GlAbsntCnt"}) {
                    section.addProperty(count, "-");
                }
                totals[5] += counts[0] + counts[2];
            }
            totals[6] += counts[0] + counts[2];
            course.getAsJsonArray("depAtt").add(section);
        }
        JsonArray courses = new JsonArray();
        for (JsonObject course : departments.values()) {
            int present = 0;
            int counted = 0;
            for (JsonElement section : course.getAsJsonArray("depAtt")) {
                present += Store.number(section.getAsJsonObject(), "TotPrsntCnt", 0);
                counted += Store.number(section.getAsJsonObject(), "TotPrsntCnt", 0) + Store.number(section.getAsJsonObject(), "TotAbsntCnt", 0);
            }
            course.addProperty("depAttPer", String.valueOf(counted == 0 ? 0 : Math.round(present * 100f / counted)));
            courses.add(course);
        }
        JsonObject data = new JsonObject();
        data.add("crseData", courses);
        data.addProperty("TotCls", String.valueOf(sections.size()));
        data.addProperty("NRCls", String.valueOf(totals[4]));
        data.addProperty("NR", String.valueOf(totals[5]));
        data.addProperty("TotStdnts", String.valueOf(totals[6]));
        data.addProperty("TotPrsnt", String.valueOf(totals[1] + totals[3]));
        data.addProperty("TotAbsnt", String.valueOf(totals[0] - totals[1] + totals[2] - totals[3]));
        data.addProperty("TotByCnt", String.valueOf(totals[0]));
        data.addProperty("TotByPrsnt", String.valueOf(totals[1]));
        data.addProperty("TotByAbsnt", String.valueOf(totals[0] - totals[1]));
        data.addProperty("TotGlCnt", String.valueOf(totals[2]));
        data.addProperty("TotGlPrsnt", String.valueOf(totals[3]));
        data.addProperty("TotGlAbsnt", String.valueOf(totals[2] - totals[3]));
        return Response.withErrors(JsonNull.INSTANCE, data);
    }

    /**
     * {InId, PrID, CrID, DeptID, AcYr, PeriodId, todt: yyyy-MM-dd, isOverall} -> output =
     * {errors: null or {message}, data: {overAllData: the period's classes that day (TotCls),
     * recorded (RcdCls) and not (unRcdCls) and the students of the recorded ones (Cnt, PrsCnt,
     * boys, girls), rcrdData: each recorded class, unRcrdData: each unrecorded class with its
     * teacher}}.
     */
    private Response periodAttendanceSummary(Request request) {
        JsonObject body = request.json();
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(text(body, "todt")));
        } catch (DateTimeParseException e) {
            return Response.error(400, "The date must be yyyy-MM-dd");
        }
        String periodId = text(body, "PeriodId");
        JsonObject period = store.findOne("periods", "_id", periodId);
        if (period == null) {
            return Response.error(404, "No period " + periodId);
        }
        List<JsonObject> sections = sections(body);
        String error = noAttendanceReason(text(body, "InId"), sections, date);
        if (error != null) {
            JsonObject message = new JsonObject();
            message.addProperty("message", error);
            return Response.withErrors(message, null);
        }
        String weekday = String.valueOf(date.getDayOfWeek().getValue());
        int[] totals = new int[6];
        JsonArray recorded = new JsonArray();
        JsonArray unrecorded = new JsonArray();
        for (JsonObject cls : sections) {
            for (JsonObject row : store.find("timetable", t -> Store.text(cls, "_id").equals(Store.text(t, "classId"))
                    && periodId.equals(Store.text(t, "PeriodId")) && Store.texts(t, "days").contains(weekday))) {
                JsonObject subject = store.findOne("subjects", "_id", Store.text(row, "SubjId"));
                JsonObject department = store.findOne("departments", "_id", Store.text(cls, "DeptID"));
                JsonObject record = attendanceRecord(cls, date, "PerAtt", periodId);
                JsonObject item = new JsonObject();
                item.addProperty("SemNam", Store.text(cls, "SemName"));
                item.addProperty("SecNam", Store.text(cls, "SecName"));
                item.addProperty("DeptCod", Store.text(department, "DePID"));
                item.addProperty("prNm", Store.text(cls, "PrCode"));
                item.addProperty("SubID", Store.text(subject, "_id"));
                item.addProperty("subjNm", Store.text(subject, "Name"));
                if (record == null) {
                    JsonObject staff = store.findOne("staff", "_id", Store.text(row, "StaffId"));
                    for (String field : new String[]{"InId", "AcYr", "PrID", "CrID", "DeptID", "SemID", "SecID"}) {
                        item.addProperty(field, Store.text(cls, field));
                    }
                    item.addProperty("Date", date.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                    item.addProperty("FacID", Store.text(staff, "_id"));
                    item.addProperty("EmpID", Store.text(staff, "_id"));
                    item.addProperty("StffNm", Store.text(staff, "Uname"));
                    item.addProperty("PhotoImgID", Store.text(staff, "ImageUrl"));
                    item.addProperty("dept", Store.text(store.findOne("departments", "_id", Store.text(staff, "DeptID")), "Name"));
                    unrecorded.add(item);
                    continue;
                }
                int[] counts = counts(cls, record);
                item.addProperty("AttStatus", "Recorded");
                item.addProperty("Cnt", String.valueOf(counts[0] + counts[2]));
                item.addProperty("PrsCnt", String.valueOf(counts[1] + counts[3]));
                addCounts(item, counts, "Prs", "Abs", "prcnt");
                recorded.add(item);
                for (int i = 0; i < 4; i++) {
                    totals[i] += counts[i];
                }
            }
        }
        JsonObject overall = new JsonObject();
        overall.addProperty("TotCls", String.valueOf(recorded.size() + unrecorded.size()));
        overall.addProperty("RcdCls", String.valueOf(recorded.size()));
        overall.addProperty("unRcdCls", String.valueOf(unrecorded.size()));
        overall.addProperty("Cnt", String.valueOf(totals[0] + totals[2]));
        overall.addProperty("PrsCnt", String.valueOf(totals[1] + totals[3]));
        overall.addProperty("ByCnt", String.valueOf(totals[0]));
        overall.addProperty("ByPrsCnt", String.valueOf(totals[1]));
        overall.addProperty("GlCnt", String.valueOf(totals[2]));
        overall.addProperty("GlPrsCnt", String.valueOf(totals[3]));
        JsonObject data = new JsonObject();
        data.add("overAllData", overall);
        data.add("rcrdData", recorded);
        data.add("unRcrdData", unrecorded);
        return Response.withErrors(JsonNull.INSTANCE, data);
    }

    /**
     * {InId, AcYr, StaffId, end: the day as yyyy-MM-dd'T'HH:mm:ss.SSS'Z', AttType "PerAtt", ...}
     * -> output = {errors, data: the staff member's periods of the seven days up to that day
     * whose attendance nobody recorded: [{Date, PerNm, PrNm, DeptNm, SemNm, SecNm, SubNm, StaffNm}]}.
     */
    private Response staffUnrecordedClasses(Request request) {
        JsonObject body = request.json();
        JsonObject staff = store.findOne("staff", "_id", text(body, "StaffId"));
        String end = text(body, "end");
        if (staff == null || end == null || end.length() < 10) {
            return Response.error(400, "Give the staff member and the day");
        }
        LocalDate last = LocalDate.parse(end.substring(0, 10));
        JsonArray data = new JsonArray();
        for (LocalDate date = last.minusDays(6); !date.isAfter(last); date = date.plusDays(1)) {
            LocalDate day = date;
            String weekday = String.valueOf(day.getDayOfWeek().getValue());
            List<JsonObject> rows = store.find("timetable", t -> Store.text(staff, "_id").equals(Store.text(t, "StaffId"))
                    && Store.texts(t, "days").contains(weekday));
            rows.sort(Comparator.comparing(t -> Store.number(store.findOne("periods", "_id", Store.text(t, "PeriodId")), "order", 0)));
            for (JsonObject row : rows) {
                JsonObject cls = store.findOne("classes", "_id", Store.text(row, "classId"));
                if (attendanceRecord(cls, day, "PerAtt", Store.text(row, "PeriodId")) != null || isHoliday(Store.text(cls, "InId"), day)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("Date", day.toString());
                item.addProperty("PerNm", Store.text(store.findOne("periods", "_id", Store.text(row, "PeriodId")), "PerNm"));
                item.addProperty("PrNm", Store.text(cls, "PrCode"));
                item.addProperty("DeptNm", Store.text(store.findOne("departments", "_id", Store.text(cls, "DeptID")), "DePID"));
                item.addProperty("SemNm", Store.text(cls, "SemName"));
                item.addProperty("SecNm", Store.text(cls, "SecName"));
                item.addProperty("SubNm", Store.text(store.findOne("subjects", "_id", Store.text(row, "SubjId")), "Name"));
                item.addProperty("StaffNm", Store.text(staff, "Uname"));
                data.add(item);
            }
        }
        return Response.withErrors(JsonNull.INSTANCE, data);
    }

    /** The sections of the institute that the request's program, course, department and year ("" = any) pick. */
    private List<JsonObject> sections(JsonObject body) {
        String inId = text(body, "InId");
        return store.find("classes", c -> Store.text(c, "InId").equals(inId)
                && matches(body, c, "PrID") && matches(body, c, "CrID") && matches(body, c, "DeptID") && matches(body, c, "AcYr"));
    }

    private static boolean matches(JsonObject body, JsonObject cls, String field) {
        return text(body, field) == null || text(body, field).equals(Store.text(cls, field));
    }

    /** Why no attendance can be shown for these sections that day (the texts the app maps), or null. */
    private String noAttendanceReason(String inId, List<JsonObject> sections, LocalDate date) {
        if (date == null || store.find("academicYears", y -> inId != null && inId.equals(Store.text(y, "InId")) && within(y, date.toString())).isEmpty()) {
            return "Academic year not found";
        }
        if (isHoliday(inId, date)) {
            return "Holiday";
        }
        String weekday = String.valueOf(date.getDayOfWeek().getValue());
        for (JsonObject cls : sections) {
            if (!store.find("timetable", t -> Store.text(cls, "_id").equals(Store.text(t, "classId")) && Store.texts(t, "days").contains(weekday)).isEmpty()) {
                return null;
            }
        }
        return "Schedule not found";
    }

    /** True when the date falls in one of the institute's holidays (HldDtFrom to HldDtTo). */
    private boolean isHoliday(String inId, LocalDate date) {
        return !store.find("holidays", h -> inId != null && inId.equals(Store.text(h, "InId")) && Store.text(h, "HldDtFrom") != null
                && Store.text(h, "HldDtTo") != null && date.toString().compareTo(Store.text(h, "HldDtFrom").substring(0, 10)) >= 0
                && date.toString().compareTo(Store.text(h, "HldDtTo").substring(0, 10)) <= 0).isEmpty();
    }

    /** The class's attendance record of that day, type and (period attendance) period, or null. */
    private JsonObject attendanceRecord(JsonObject cls, LocalDate date, String type, String periodId) {
        for (JsonObject record : store.find("attendance", a -> Store.text(cls, "_id").equals(Store.text(a, "classId"))
                && date.toString().equals(Store.text(a, "date")) && String.valueOf(type).equals(Store.text(a, "AttType"))
                && (periodId == null || periodId.equals(Store.text(a, "PeriodId"))))) {
            return record;
        }
        return null;
    }

    /** Boys, boys present, girls, girls present among the class's active students (present as the record marks them). */
    private int[] counts(JsonObject cls, JsonObject record) {
        int[] counts = new int[4];
        for (JsonObject student : store.find("students", s -> Store.text(cls, "_id").equals(Store.text(s, "classId"))
                && "Active".equals(Store.text(s, "StudStatus")))) {
            int girl = "F".equals(Store.text(student, "Gender")) ? 2 : 0;
            counts[girl]++;
            JsonObject mark = record == null ? null : mark(record, Store.text(student, "_id"));
            if (mark != null && Store.flag(mark, "present")) {
                counts[girl + 1]++;
            }
        }
        return counts;
    }

    /**
     * A class's boys and girls, present and absent, under the names each screen reads (ByCnt,
     * By{present}Cnt, By{absent}Cnt, the same for Gl) and its percentage present.
     */
    private static void addCounts(JsonObject row, int[] counts, String present, String absent, String percent) {
        row.addProperty(percent, String.valueOf(Math.round((counts[1] + counts[3]) * 100f / Math.max(1, counts[0] + counts[2]))));
        row.addProperty("ByCnt", String.valueOf(counts[0]));
        row.addProperty("By" + present + "Cnt", String.valueOf(counts[1]));
        row.addProperty("By" + absent + "Cnt", String.valueOf(counts[0] - counts[1]));
        row.addProperty("GlCnt", String.valueOf(counts[2]));
        row.addProperty("Gl" + present + "Cnt", String.valueOf(counts[3]));
        row.addProperty("Gl" + absent + "Cnt", String.valueOf(counts[2] - counts[3]));
    }

    /** A display date (dd-MMM-yyyy), or null when it is not one. */
    private static LocalDate displayDate(String text) {
        try {
            return LocalDate.parse(String.valueOf(text), java.time.format.DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- staff attendance ---------------------------------------------------------------------

    /**
     * {InId, AttDt: the day as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'} -> output.data = {presentCnt,
     * absentCnt, presentStaf, absentStaf (with the leave type), lateAttStaf (in after the
     * institute's start of day, with inTime and lateTime)} from that day's staff attendance.
     */
    private Response staffAttendance(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String day = text(body, "AttDt");
        if (store.findOne("institutions", "InId", inId) == null || day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return Response.error(400, "Give the institute and the day");
        }
        String date = day.substring(0, 10);
        String start = Store.text(store.settings("staffDayStart"), inId);
        JsonArray present = new JsonArray();
        JsonArray absent = new JsonArray();
        JsonArray late = new JsonArray();
        for (JsonObject record : store.find("staffAttendance", r -> inId.equals(Store.text(r, "InId")) && date.equals(Store.text(r, "date")))) {
            JsonObject staff = store.findOne("staff", "_id", Store.text(record, "StaffId"));
            JsonObject department = store.findOne("departments", "_id", Store.text(staff, "DeptID"));
            JsonObject row = new JsonObject();
            row.addProperty("stfId", Store.text(staff, "_id"));
            row.addProperty("stafNm", Store.text(staff, "Uname"));
            row.addProperty("desi", Store.text(staff, "Desig"));
            row.addProperty("empCat", Store.text(staff, "EmpCat"));
            row.addProperty("DePID", Store.text(department, "DePID"));
            row.addProperty("photoImgID", Store.text(staff, "ImageUrl"));
            String in = Store.text(record, "inTime");
            if (in == null) {
                row.addProperty("LvTy", Store.text(record, "LvTy"));
                absent.add(row);
                continue;
            }
            row.addProperty("inTime", in);
            present.add(row);
            if (start != null && in.compareTo(start) > 0) {
                JsonObject lateRow = row.deepCopy();
                lateRow.addProperty("lateTime", (toMinutes(in) - toMinutes(start)) + " min late");
                late.add(lateRow);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("presentCnt", String.valueOf(present.size()));
        data.addProperty("absentCnt", String.valueOf(absent.size()));
        data.add("presentStaf", present);
        data.add("absentStaf", absent);
        data.add("lateAttStaf", late);
        return Response.data(data);
    }

    private static int toMinutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    // ---- notification preferences -------------------------------------------------------------

    /** GET .../{staff _id} -> output.data = {Notis: [{_id, Nm, Must, ON}]}: the institution's notification kinds, on unless the staff member turned them off. */
    private Response notificationPreferences(Request request) {
        JsonObject staff = store.findOne("staff", "_id", request.rest);
        if (staff == null) {
            return Response.error(404, "No staff member " + request.rest);
        }
        List<String> off = Store.texts(staff, "notificationsOff");
        JsonArray notis = new JsonArray();
        for (JsonObject kind : store.find("notificationKinds", k -> Store.text(staff, "InId").equals(Store.text(k, "InId")))) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.text(kind, "_id"));
            row.addProperty("Nm", Store.text(kind, "Nm"));
            row.addProperty("Must", Store.flag(kind, "Must"));
            row.addProperty("ON", Store.flag(kind, "Must") || !off.contains(Store.text(kind, "_id")));
            notis.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("Notis", notis);
        return Response.data(data);
    }

    /** {onState: "true"/"false", objId, StaffId}: turns one notification kind on or off; a mandatory one stays on. */
    private Response updateNotificationPreference(Request request) {
        JsonObject body = request.json();
        JsonObject staff = store.findOne("staff", "_id", text(body, "StaffId"));
        JsonObject kind = store.findOne("notificationKinds", "_id", text(body, "objId"));
        String state = text(body, "onState");
        if (staff == null || kind == null || !Store.text(staff, "InId").equals(Store.text(kind, "InId"))
                || !("true".equals(state) || "false".equals(state))) {
            return Response.error(400, "Give the staff member, the notification and onState true or false");
        }
        if (Store.flag(kind, "Must") && "false".equals(state)) {
            return Response.error(409, Store.text(kind, "Nm") + " is mandatory");
        }
        JsonArray off = new JsonArray();
        for (String id : Store.texts(staff, "notificationsOff")) {
            if (!id.equals(Store.text(kind, "_id"))) {
                off.add(id);
            }
        }
        if ("false".equals(state)) {
            off.add(Store.text(kind, "_id"));
        }
        staff.add("notificationsOff", off);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(kind, "_id"));
        data.addProperty("ON", "true".equals(state));
        return Response.data(data);
    }

    /** The class section named by a body's InId and SecID; 404 when there is none. */
    private JsonObject classOf(JsonObject body) {
        String inId = text(body, "InId");
        String secId = text(body, "SecID");
        for (JsonObject cls : store.find("classes", c -> Store.text(c, "InId").equals(inId) && Store.text(c, "SecID").equals(secId))) {
            return cls;
        }
        throw new Request.Failure(404, "No class section " + secId + " at " + inId);
    }

    /** The student named by this body field; 404 when there is none. */
    private JsonObject student(JsonObject body, String field) {
        JsonObject student = store.findOne("students", "_id", text(body, field));
        if (student == null) {
            throw new Request.Failure(404, "No student " + text(body, field));
        }
        return student;
    }
}
