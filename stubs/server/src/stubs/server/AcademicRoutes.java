// Stand-in for the institution's school server (which can't be had here): student search and profile, timetable, teaching plan, who is free, attendance summary, staff attendance, notification preferences.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

/**
 * The calls of student search and profile, timetable, teaching plan, who is free, attendance
 * summary, staff attendance, notification preferences. The school (classes, subjects, students,
 * periods, timetable) is seed.json's; this part's own data (exams and bills of the profile,
 * teaching plans, leave, staff attendance, notification preferences, a few attendance records)
 * is in seed-academic.json.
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
            schedule.addProperty("StDate", Store.text(exam, "StDate") + "T00:00:00.000Z");
            schedule.addProperty("EdDate", Store.text(exam, "EdDate") + "T00:00:00.000Z");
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
        JsonObject exam = store.findOne("studentExams", "_id", text(body, "SchdlId"));
        if (exam == null || !examsOf(student).contains(exam)) {
            return Response.error(404, "No exam schedule " + text(body, "SchdlId") + " for this student");
        }
        return Response.data(examResult(exam, student));
    }

    /** The exam schedules of the student's class, oldest first. */
    private List<JsonObject> examsOf(JsonObject student) {
        List<JsonObject> exams = store.find("studentExams", e -> Store.text(student, "classId").equals(Store.text(e, "classId")));
        exams.sort(Comparator.comparing(e -> Store.text(e, "StDate")));
        return exams;
    }

    /** ProfileData of one exam: ExamTyNm, StDate, EdDate (yyyy-MM-dd) and the student's marks per subject. */
    private JsonObject examResult(JsonObject exam, JsonObject student) {
        JsonObject data = new JsonObject();
        data.addProperty("ExamTyNm", Store.text(exam, "ExTypeNm"));
        data.addProperty("StDate", Store.text(exam, "StDate"));
        data.addProperty("EdDate", Store.text(exam, "EdDate"));
        data.add("Exams", results(exam, student));
        return data;
    }

    private JsonArray results(JsonObject exam, JsonObject student) {
        JsonArray results = new JsonArray();
        for (JsonElement element : exam.getAsJsonArray("subjects")) {
            JsonObject paper = element.getAsJsonObject();
            JsonObject subject = store.findOne("subjects", "_id", Store.text(paper, "SubjId"));
            JsonObject mark = null;
            for (JsonElement m : paper.getAsJsonArray("marks")) {
                if (Store.text(student, "_id").equals(Store.text(m.getAsJsonObject(), "StuID"))) {
                    mark = m.getAsJsonObject();
                }
            }
            if (mark == null) {
                continue;
            }
            JsonObject result = new JsonObject();
            result.addProperty("MExId", Store.text(exam, "ExTypeId"));
            result.addProperty("MExNm", Store.text(subject, "Name"));
            result.addProperty("ExSubjId", Store.text(subject, "_id"));
            result.addProperty("ExSubjNm", Store.text(subject, "Name"));
            result.addProperty("ExCode", Store.text(subject, "Code"));
            result.addProperty("ExDate", Store.text(paper, "ExDate"));
            result.addProperty("MaxMark", Store.text(paper, "MaxMark"));
            result.addProperty("PassMark", Store.text(paper, "PassMark"));
            result.addProperty("IsAbs", Store.flag(mark, "IsAbs"));
            result.addProperty("Mark", Store.flag(mark, "IsAbs") ? null : Store.text(mark, "Mark"));
            results.add(result);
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
     * {StudID, InId} -> output.data = {totalUnpaid, unPaids: [{_id, BillNo, BillItemDesc,
     * PendingAmount, DueDate, isOverdue}]}: the student's bills with an amount still unpaid.
     */
    private Response studentBills(Request request) {
        JsonObject student = student(request.json(), "StudID");
        String today = LocalDate.now().toString();
        JsonArray unpaid = new JsonArray();
        long total = 0;
        for (JsonObject bill : store.find("studentBills", b -> Store.text(student, "_id").equals(Store.text(b, "StudID")))) {
            long pending = Store.number(bill, "Amount", 0) - Store.number(bill, "Paid", 0);
            if (pending <= 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"_id", "BillNo", "BillItemDesc", "DueDate"}) {
                row.addProperty(field, Store.text(bill, field));
            }
            row.addProperty("PendingAmount", String.valueOf(pending));
            row.addProperty("isOverdue", String.valueOf(Store.text(bill, "DueDate").compareTo(today) < 0));
            unpaid.add(row);
            total += pending;
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalUnpaid", String.valueOf(total));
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

    // ---- helpers ------------------------------------------------------------------------------

    /** A request field as text; null for missing, empty or the literal "null" the app sends for absent values. */
    private static String text(JsonObject body, String field) {
        String value = Store.text(body, field);
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return null;
        }
        return value;
    }
}
