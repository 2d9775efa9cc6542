// Stand-in for the institution's school server (which can't be had here): outstanding dues, bulk receipting, payment approval, leave approval, admission summary and enquiry.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stubs.server.Router.Access;

import static stubs.server.Request.text;

/**
 * The calls of outstanding dues, bulk receipting, payment approval, leave approval, admission
 * summary and enquiry (OutstandingDuesFragment, OutstandingDuesCategoryActivity,
 * OutstandingDuesForClassFragment, BillingDeptFragment, BillingStudentFragment, PaymentFragment,
 * PaymentAdapter, LeaveDeptFragment, LeaveStudentsFragment, DashBoardFragment, InstituteFragment,
 * EnquiryActivity). Students, classes and departments are the shared school of seed.json; the
 * office's own records (seed-office.json): "billSchedules" (one bill line of a student: category,
 * description, amount, due date, paid and the day it was paid; the student profile's Billing tab
 * in AcademicRoutes reads them too), "pettyCash" (payment requests,
 * status 8 pending, 10 approved, 9 processed, 11 rejected), "leaveRequests" (status S submitted,
 * A approved, R rejected), "admissionPrograms" (capacity per department), "admissionApplications"
 * (Admitted / Pending / Rejected) and "enquiries" (Active / Lost / ApplnIssued / ApplnSubmitted,
 * next follow-up day).
 */
final class OfficeRoutes {

    private static final DateTimeFormatter DISPLAY_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    private final Store store;
    private final SchoolServer server;

    private OfficeRoutes(Store store, SchoolServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        OfficeRoutes routes = new OfficeRoutes(store, server);
        // Outstanding dues
        router.exact("POST", "/billingSchedule/outstandingDues", Access.SESSION, routes::outstandingDues);
        router.exact("POST", "/billingSchedule/overDuesCatgry", Access.SESSION, routes::overduesByCategory);
        router.exact("POST", "/billingSchedule/outStBillsForAndroid", Access.SESSION, routes::classDues);
        // Bulk receipting
        router.prefix("GET", "/billingSchedule/findDeptsWithDefaulters/", Access.SESSION, routes::departmentsWithDefaulters);
        router.exact("POST", "/billingSchedule/cumulativeOfOverdues/", Access.SESSION, routes::cumulativeOverdues);
        router.exact("POST", "/billingSchedule/bulkPay/", Access.SESSION, routes::bulkPay);
        // Payment approval
        router.exact("POST", "/pettycash/fetchByStatus", Access.SESSION, routes::payments);
        router.exact("POST", "/pettycash/stusChng", Access.SESSION, routes::paymentStatus);
        // Leave approval
        router.prefix("GET", "/Leave/getleavesApproval/", Access.SESSION, routes::leaveClasses);
        router.exact("POST", "/Leave/fetchSubmittedStudLeaves", Access.SESSION, routes::studentLeaves);
        router.exact("POST", "/Leave/stusChng", Access.SESSION, routes::leaveStatus);
        // Admission summary
        router.prefix("GET", "/institutes/", Access.SESSION, routes::institutes);
        router.exact("POST", "/application/admissionSumryForAndroid", Access.SESSION, routes::admissionSummary);
        router.exact("POST", "/application/AdmissionSumrydashboardForAndroid", Access.SESSION, routes::admissionByDepartment);
        // Enquiry
        router.exact("POST", "/Enquiry/searchEnquiriesByInId", Access.SESSION, routes::enquiries);
    }

    // ---- outstanding dues ---------------------------------------------------------------------

    /**
     * {InId, FmDt, ToDt (yyyy-MM-dd), doIncExitStuds} -> output.data {Details:[{InId, InsNm,
     * OutStng, Paid}], TotalAmt, PaidAmt}: one row per institute of the signed-in staff member;
     * OutStng = unpaid bill lines due in the range, Paid = bill lines paid in the range (exited
     * students only when asked).
     */
    private Response outstandingDues(Request request) {
        JsonObject body = request.json();
        JsonObject staff = request.staff();
        LocalDate from = date(text(body, "FmDt"));
        LocalDate to = date(text(body, "ToDt"));
        if (from == null || to == null || to.isBefore(from)) {
            return Response.error(400, "Give the date range as FmDt and ToDt (yyyy-MM-dd)");
        }
        if (!institutesOf(staff).contains(text(body, "InId"))) {
            return Response.error(403, "No dues of this institute for you");
        }
        boolean withExited = Store.flag(body, "doIncExitStuds");
        JsonArray details = new JsonArray();
        long total = 0;
        long paidTotal = 0;
        for (String inId : institutesOf(staff)) {
            JsonObject institution = store.findOne("institutions", "InId", inId);
            if (institution == null) {
                continue;
            }
            long outstanding = sum(bills(inId, withExited, b -> !Store.flag(b, "paid") && within(Store.text(b, "dueDt"), from, to)));
            long paid = sum(bills(inId, withExited, b -> Store.flag(b, "paid") && within(Store.text(b, "paidDt"), from, to)));
            JsonObject row = new JsonObject();
            row.addProperty("InId", inId);
            row.addProperty("InsNm", Store.text(institution, "insNm"));
            row.addProperty("OutStng", String.valueOf(outstanding));
            row.addProperty("Paid", String.valueOf(paid));
            details.add(row);
            total += outstanding;
            paidTotal += paid;
        }
        JsonObject data = new JsonObject();
        data.add("Details", details);
        data.addProperty("TotalAmt", String.valueOf(total));
        data.addProperty("PaidAmt", String.valueOf(paidTotal));
        return Response.data(data);
    }

    /** {InId, doIncExitStuds} -> output.data [{catNm, overdues}]: unpaid bill lines due before today, by category. */
    private Response overduesByCategory(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        if (store.findOne("institutions", "InId", inId) == null) {
            return Response.error(404, "No institute " + inId);
        }
        Map<String, Long> byCategory = new LinkedHashMap<>();
        for (JsonObject bill : bills(inId, Store.flag(body, "doIncExitStuds"), OfficeRoutes::overdue)) {
            byCategory.merge(Store.text(bill, "BillCat"), (long) Store.number(bill, "Amt", 0), Long::sum);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Long> category : byCategory.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("catNm", category.getKey());
            row.addProperty("overdues", String.valueOf(category.getValue()));
            data.add(row);
        }
        return Response.data(data);
    }

    /**
     * The class (EnterpriseNames: InId, SecID) -> output.data [{AdmNum, StuNm, StudStatus ("E"
     * exited), PhotoImgID, BillCatNa, Total, Bills:[{Desc, Amt}]}]: its students with bill lines
     * due and unpaid.
     */
    private Response classDues(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String secId = text(body, "SecID");
        List<JsonObject> classes = store.find("classes", c -> Store.text(c, "InId").equals(inId) && Store.text(c, "SecID").equals(secId));
        if (classes.isEmpty()) {
            return Response.error(404, "No class with section " + secId + " at " + inId);
        }
        String classId = Store.text(classes.get(0), "_id");
        JsonArray data = new JsonArray();
        for (JsonObject student : store.find("students", s -> classId.equals(Store.text(s, "classId")))) {
            List<JsonObject> due = store.find("billSchedules", b -> Store.text(student, "_id").equals(Store.text(b, "StuID")) && overdue(b));
            if (due.isEmpty()) {
                continue;
            }
            JsonArray lines = new JsonArray();
            List<String> categories = new ArrayList<>();
            for (JsonObject bill : due) {
                JsonObject line = new JsonObject();
                line.addProperty("Desc", Store.text(bill, "Desc"));
                line.addProperty("Amt", Store.text(bill, "Amt"));
                lines.add(line);
                if (!categories.contains(Store.text(bill, "BillCat"))) {
                    categories.add(Store.text(bill, "BillCat"));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("AdmNum", Store.text(student, "AplnNum"));
            row.addProperty("StuNm", name(student));
            row.addProperty("StudStatus", exited(student) ? "E" : "A");
            row.addProperty("PhotoImgID", Store.text(student, "PhotoImgID"));
            row.addProperty("BillCatNa", String.join(", ", categories));
            row.addProperty("Total", String.valueOf(sum(due)));
            row.add("Bills", lines);
            data.add(row);
        }
        return Response.data(data);
    }

    // ---- bulk receipting ----------------------------------------------------------------------

    /** GET .../{InId} -> output.data [{Title, StudIDs}]: departments whose students have overdue bill lines. */
    private Response departmentsWithDefaulters(Request request) {
        String inId = request.rest;
        if (store.findOne("institutions", "InId", inId) == null) {
            return Response.error(404, "No institute " + inId);
        }
        JsonArray data = new JsonArray();
        for (JsonObject department : store.find("departments", d -> inId.equals(Store.text(d, "InId")))) {
            JsonArray defaulters = studentIds(s -> Store.text(department, "_id").equals(Store.text(classOf(s), "DeptID")),
                    "billSchedules", "StuID", OfficeRoutes::overdue);
            if (defaulters.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("Title", Store.text(department, "Name"));
                row.add("StudIDs", defaulters);
                data.add(row);
            }
        }
        return Response.data(data);
    }

    /**
     * {InId, StudIDs} -> output.data [{_id, StudNm, AdmNum, PrNm, DeptNm, SemNm, SecNm, CrNm,
     * PendingAmt, SchdlIDs, PhotoImgID}]: each of those students who still has overdue bill lines.
     */
    private Response cumulativeOverdues(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        JsonArray data = new JsonArray();
        for (String studentId : texts(body, "StudIDs")) {
            JsonObject student = store.findOne("students", "_id", studentId);
            if (student == null || !inId.equals(Store.text(student, "InId"))) {
                continue;
            }
            List<JsonObject> due = store.find("billSchedules", b -> studentId.equals(Store.text(b, "StuID")) && overdue(b));
            if (due.isEmpty()) {
                continue;
            }
            JsonObject cls = classOf(student);
            JsonObject row = new JsonObject();
            row.addProperty("_id", studentId);
            row.addProperty("StudNm", name(student));
            row.addProperty("AdmNum", Store.text(student, "AplnNum"));
            row.addProperty("PrNm", Store.text(cls, "PrName"));
            row.addProperty("DeptNm", Store.text(store.findOne("departments", "_id", Store.text(cls, "DeptID")), "Name"));
            row.addProperty("CrNm", Store.text(cls, "CrName"));
            row.addProperty("SemNm", Store.text(cls, "SemName"));
            row.addProperty("SecNm", Store.text(cls, "SecName"));
            row.addProperty("PhotoImgID", Store.text(student, "PhotoImgID"));
            row.addProperty("PendingAmt", String.valueOf(sum(due)));
            JsonArray ids = new JsonArray();
            due.forEach(b -> ids.add(Store.text(b, "_id")));
            row.add("SchdlIDs", ids);
            data.add(row);
        }
        return Response.data(data);
    }

    /**
     * {_id (student), SchdlIDs, PendingAmt, InId, UserID, T} -> the student's bill lines marked
     * paid today; 404 for an unknown line, 409 when one is paid already or the amount differs.
     */
    private Response bulkPay(Request request) {
        JsonObject body = request.json();
        String studentId = text(body, "_id");
        List<JsonObject> lines = new ArrayList<>();
        for (String id : texts(body, "SchdlIDs")) {
            JsonObject bill = store.findOne("billSchedules", "_id", id);
            if (bill == null || !Store.text(bill, "StuID").equals(studentId)) {
                return Response.error(404, "No bill " + id + " of student " + studentId);
            }
            lines.add(bill);
        }
        if (lines.isEmpty()) {
            return Response.error(400, "Name the bills to mark paid");
        }
        if (lines.stream().anyMatch(b -> Store.flag(b, "paid"))) {
            return Response.error(409, "A bill is paid already");
        }
        if (!String.valueOf(sum(lines)).equals(text(body, "PendingAmt"))) {
            return Response.error(409, "The amount does not match the bills: " + sum(lines));
        }
        String today = LocalDate.now().toString();
        for (JsonObject bill : lines) {
            bill.addProperty("paid", true);
            bill.addProperty("paidDt", today);
            bill.addProperty("paidBy", Store.text(request.staff(), "_id"));
            bill.addProperty("receipt", text(body, "T"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("_id", studentId);
        data.addProperty("paidAmt", String.valueOf(sum(lines)));
        return Response.data(data);
    }

    // ---- payment approval -----------------------------------------------------------------------

    /**
     * {InId, StatusCode?, FromDt?, ToDt?} -> output.data [PaymentData]: the institute's requests
     * with this status (all without), recorded in the range when given, newest first.
     */
    private Response payments(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        if (!institutesOf(request.staff()).contains(inId)) {
            return Response.error(403, "No payment requests of this institute for you");
        }
        String status = text(body, "StatusCode");
        LocalDate from = date(text(body, "FromDt"));
        LocalDate to = date(text(body, "ToDt"));
        List<JsonObject> found = store.find("pettyCash", p -> inId.equals(Store.text(p, "InId"))
                && (status == null || status.equals(Store.text(p, "Stus")))
                && (from == null || to == null || within(Store.text(p, "RcrdDt"), from, to)));
        found.sort((a, b) -> Store.text(b, "RcrdDt").compareTo(Store.text(a, "RcrdDt")));
        JsonArray data = new JsonArray();
        for (JsonObject payment : found) {
            JsonObject row = payment.deepCopy();
            JsonArray attachments = new JsonArray();
            for (JsonElement element : payment.getAsJsonArray("attchs")) {
                JsonObject attachment = element.getAsJsonObject().deepCopy();
                attachment.addProperty("atchUrl", server.baseUrl() + "/Attachment/getAttachment/" + Store.text(attachment, "atchId"));
                attachments.add(attachment);
            }
            row.add("attchs", attachments);
            data.add(row);
        }
        return Response.data(data);
    }

    /**
     * {_id, InId, StatusCode ("10" approve, "11" reject), UserID} -> the pending request decided;
     * 404 for an unknown one, 409 when it is no longer pending.
     */
    private Response paymentStatus(Request request) {
        JsonObject payment = decide(request, "pettyCash", "_id", "InId", "Stus", "8", "10", "11");
        payment.addProperty("AprvdAmnt", "10".equals(Store.text(payment, "Stus")) ? Store.number(payment, "Amnt", 0) : 0);
        payment.addProperty("PndngAmnt", 0);
        return Response.data(payment.deepCopy());
    }

    // ---- leave approval -------------------------------------------------------------------------

    /**
     * GET .../{staff _id} -> output.data [{DepCd, SemCd, SemNm, SecNm, StudIDs}]: the classes the
     * staff member teaches whose students have submitted leave requests.
     */
    private Response leaveClasses(Request request) {
        String staffId = request.rest;
        JsonObject staff = store.findOne("staff", "_id", staffId);
        if (staff == null) {
            return Response.error(404, "No staff member " + staffId);
        }
        JsonArray data = new JsonArray();
        for (JsonObject cls : store.find("classes", c -> Store.text(staff, "InId").equals(Store.text(c, "InId")) && MainScreenRoutes.teaches(c, staffId))) {
            JsonArray students = studentIds(s -> Store.text(cls, "_id").equals(Store.text(s, "classId")),
                    "leaveRequests", "StudId", l -> "S".equals(Store.text(l, "StatusCode")));
            if (students.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("DepCd", Store.text(store.findOne("departments", "_id", Store.text(cls, "DeptID")), "DePID"));
                row.addProperty("SemCd", Store.text(cls, "SemCode"));
                row.addProperty("SemNm", Store.text(cls, "SemName"));
                row.addProperty("SecNm", Store.text(cls, "SecName"));
                row.add("StudIDs", students);
                data.add(row);
            }
        }
        return Response.data(data);
    }

    /** {InId, StudIDs} -> output.data [LeaveStudentData]: those students' submitted requests. */
    private Response studentLeaves(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        List<String> students = texts(body, "StudIDs");
        JsonArray data = new JsonArray();
        for (JsonObject leave : store.find("leaveRequests", l -> Store.text(l, "InId").equals(inId)
                && students.contains(Store.text(l, "StudId")) && "S".equals(Store.text(l, "StatusCode")))) {
            JsonObject student = store.findOne("students", "_id", Store.text(leave, "StudId"));
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.text(leave, "_id"));
            row.addProperty("refId", Store.text(leave, "refId"));
            row.addProperty("InId", inId);
            row.addProperty("StudId", Store.text(leave, "StudId"));
            row.addProperty("StudName", name(student));
            row.addProperty("PhotoImgID", Store.text(student, "PhotoImgID"));
            row.addProperty("LeaveType", Store.text(leave, "LeaveType"));
            row.addProperty("FromDate", displayDate(Store.text(leave, "FromDate")));
            row.addProperty("ToDate", displayDate(Store.text(leave, "ToDate")));
            row.addProperty("Session", Store.text(leave, "Session"));
            row.addProperty("Reason", Store.text(leave, "Reason"));
            row.addProperty("StatusCode", "S");
            row.addProperty("Status", "Submitted");
            data.add(row);
        }
        return Response.data(data);
    }

    /**
     * {id, refId, InId, StatusCode ("A" approve, "R" reject), UserID} -> the submitted request
     * decided; 404 for an unknown one, 409 when it is decided already.
     */
    private Response leaveStatus(Request request) {
        return Response.data(decide(request, "leaveRequests", "id", "refId", "StatusCode", "S", "A", "R").deepCopy());
    }

    // ---- admission summary ----------------------------------------------------------------------

    /** GET /institutes/{InId} -> {Institute:[{_id, InstId, Name}]} (top level): the signed-in staff member's institutes. */
    private Response institutes(Request request) {
        List<String> mine = institutesOf(request.staff());
        if (!mine.contains(request.rest)) {
            return Response.error(404, "No institute " + request.rest + " for you");
        }
        JsonArray list = new JsonArray();
        for (String inId : mine) {
            JsonObject institution = store.findOne("institutions", "InId", inId);
            if (institution != null) {
                JsonObject row = new JsonObject();
                row.addProperty("_id", inId);
                row.addProperty("InstId", Store.text(institution, "insCd"));
                row.addProperty("Name", Store.text(institution, "insNm"));
                list.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Institute", list);
        return Response.json(200, answer);
    }

    /**
     * {CurrDt (yyyy-MM-dd), InId} -> output.data {Admitted, PendApps, SancStrength, Vacancies,
     * Programs:[{_id, Name, AcYr}], AcYrs}: the academic year holding the date (else the current
     * one), totals over all its programs.
     */
    private Response admissionSummary(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        LocalDate day = date(text(body, "CurrDt"));
        if (store.findOne("institutions", "InId", inId) == null || day == null) {
            return Response.error(400, "Give a known InId and CurrDt (yyyy-MM-dd)");
        }
        JsonObject year = academicYear(inId, day);
        String acYr = Store.text(year, "_id");
        JsonArray programs = new JsonArray();
        long capacity = 0;
        for (JsonObject program : store.find("admissionPrograms", p -> inId.equals(Store.text(p, "InId")) && Store.text(p, "AcYr").equals(acYr))) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.text(program, "_id"));
            row.addProperty("Name", Store.text(program, "Name"));
            row.addProperty("AcYr", acYr);
            programs.add(row);
            for (JsonElement department : program.getAsJsonArray("departments")) {
                capacity += Store.number(department.getAsJsonObject(), "capac", 0);
            }
        }
        long admitted = applications(inId, acYr, null, null, "Admitted");
        JsonObject data = new JsonObject();
        data.addProperty("Admitted", String.valueOf(admitted));
        data.addProperty("PendApps", String.valueOf(applications(inId, acYr, null, null, "Pending")));
        data.addProperty("SancStrength", String.valueOf(capacity));
        data.addProperty("Vacancies", String.valueOf(Math.max(0, capacity - admitted)));
        data.add("Programs", programs);
        JsonArray years = new JsonArray();
        if (acYr != null) {
            years.add(acYr);
        }
        data.add("AcYrs", years);
        return Response.data(data);
    }

    /** {AcYr, InId, PrID} -> output.data [{_id, Name, DePID, capac, ActAdm, PendingApp, Vacancies}]: the program's departments. */
    private Response admissionByDepartment(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        String acYr = text(body, "AcYr");
        JsonObject program = store.findOne("admissionPrograms", "_id", text(body, "PrID"));
        if (program == null || !inId.equals(Store.text(program, "InId")) || !Store.text(program, "AcYr").equals(acYr)) {
            return Response.error(404, "No program " + text(body, "PrID") + " in " + acYr);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : program.getAsJsonArray("departments")) {
            JsonObject seat = element.getAsJsonObject();
            String deptId = Store.text(seat, "DeptID");
            JsonObject department = store.findOne("departments", "_id", deptId);
            int capacity = Store.number(seat, "capac", 0);
            long admitted = applications(inId, acYr, Store.text(program, "_id"), deptId, "Admitted");
            JsonObject row = new JsonObject();
            row.addProperty("_id", deptId);
            row.addProperty("Name", Store.text(department, "Name"));
            row.addProperty("DePID", Store.text(department, "DePID"));
            row.addProperty("capac", String.valueOf(capacity));
            row.addProperty("ActAdm", String.valueOf(admitted));
            row.addProperty("PendingApp", String.valueOf(applications(inId, acYr, Store.text(program, "_id"), deptId, "Pending")));
            row.addProperty("Vacancies", String.valueOf(Math.max(0, capacity - admitted)));
            data.add(row);
        }
        return Response.data(data);
    }

    private long applications(String inId, String acYr, String prId, String deptId, String status) {
        return store.find("admissionApplications", a -> inId.equals(Store.text(a, "InId")) && Store.text(a, "AcYr").equals(acYr)
                && (prId == null || prId.equals(Store.text(a, "PrID"))) && (deptId == null || deptId.equals(Store.text(a, "DeptID")))
                && status.equals(Store.text(a, "status"))).size();
    }

    /** The institute's academic year holding the day, else the one marked current. */
    private JsonObject academicYear(String inId, LocalDate day) {
        JsonObject current = null;
        for (JsonObject year : store.find("academicYears", y -> inId.equals(Store.text(y, "InId")))) {
            if (within(Store.text(year, "From"), LocalDate.MIN, day) && within(Store.text(year, "To"), day, LocalDate.MAX)) {
                return year;
            }
            if (Store.flag(year, "current")) {
                current = year;
            }
        }
        return current;
    }

    // ---- enquiry --------------------------------------------------------------------------------

    /**
     * {InId, todt (dd-MMM-yyyy)} -> output.data {Status:{Enq_Active, Enq_Lost, Enq_Appln_Issued,
     * Enq_Appln_Submitted}, Active:{Follow7dayscount, Follow14dayscount, FollowAbove14dayscount,
     * NoFollowups}}: the enquiries made that day, and when their active ones are next followed up.
     */
    private Response enquiries(Request request) {
        JsonObject body = request.json();
        String inId = text(body, "InId");
        LocalDate day;
        try {
            day = LocalDate.parse(String.valueOf(text(body, "todt")), DISPLAY_DATE);
        } catch (DateTimeParseException e) {
            return Response.error(400, "todt must be dd-MMM-yyyy");
        }
        if (store.findOne("institutions", "InId", inId) == null) {
            return Response.error(404, "No institute " + inId);
        }
        Map<String, Integer> status = new LinkedHashMap<>();
        for (String code : new String[]{"Active", "Lost", "ApplnIssued", "ApplnSubmitted"}) {
            status.put(code, 0);
        }
        int[] followUps = new int[4];
        for (JsonObject enquiry : store.find("enquiries", e -> inId.equals(Store.text(e, "InId")) && day.toString().equals(Store.text(e, "EnqDt")))) {
            status.merge(Store.text(enquiry, "status"), 1, Integer::sum);
            if ("Active".equals(Store.text(enquiry, "status"))) {
                LocalDate next = date(Store.text(enquiry, "nextFollowUp"));
                long days = next == null ? -1 : ChronoUnit.DAYS.between(day, next);
                followUps[next == null ? 3 : days <= 7 ? 0 : days <= 14 ? 1 : 2]++;
            }
        }
        JsonObject statusCounts = new JsonObject();
        statusCounts.addProperty("Enq_Active", String.valueOf(status.get("Active")));
        statusCounts.addProperty("Enq_Lost", String.valueOf(status.get("Lost")));
        statusCounts.addProperty("Enq_Appln_Issued", String.valueOf(status.get("ApplnIssued")));
        statusCounts.addProperty("Enq_Appln_Submitted", String.valueOf(status.get("ApplnSubmitted")));
        JsonObject active = new JsonObject();
        active.addProperty("Follow7dayscount", String.valueOf(followUps[0]));
        active.addProperty("Follow14dayscount", String.valueOf(followUps[1]));
        active.addProperty("FollowAbove14dayscount", String.valueOf(followUps[2]));
        active.addProperty("NoFollowups", String.valueOf(followUps[3]));
        JsonObject data = new JsonObject();
        data.add("Status", statusCounts);
        data.add("Active", active);
        return Response.data(data);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /**
     * The waiting request the body names (its id under idField, keyField matching the record's)
     * decided: statusField set to the body's StatusCode and the decider kept. 404 for an unknown
     * request, 400 for a status other than approve / reject, 409 when it no longer waits.
     */
    private JsonObject decide(Request request, String collection, String idField, String keyField, String statusField,
                              String waiting, String approve, String reject) {
        JsonObject body = request.json();
        JsonObject record = store.findOne(collection, "_id", text(body, idField));
        String status = text(body, "StatusCode");
        if (record == null || !Store.text(record, keyField).equals(text(body, keyField))) {
            throw new Request.Failure(404, "No request " + text(body, idField));
        }
        if (!approve.equals(status) && !reject.equals(status)) {
            throw new Request.Failure(400, "StatusCode must be " + approve + " (approve) or " + reject + " (reject)");
        }
        if (!waiting.equals(Store.text(record, statusField))) {
            throw new Request.Failure(409, "The request is decided already");
        }
        record.addProperty(statusField, status);
        record.addProperty("decidedBy", Store.text(request.staff(), "_id"));
        return record;
    }

    /** The ids of the students of a group who have a record of the collection (theirs by studentField) that matches. */
    private JsonArray studentIds(Predicate<JsonObject> group, String collection, String studentField, Predicate<JsonObject> record) {
        JsonArray ids = new JsonArray();
        for (JsonObject student : store.find("students", group)) {
            if (!store.find(collection, r -> Store.text(student, "_id").equals(Store.text(r, studentField)) && record.test(r)).isEmpty()) {
                ids.add(Store.text(student, "_id"));
            }
        }
        return ids;
    }

    /** The institute's bill lines that match, of active students (and exited ones when asked). */
    private List<JsonObject> bills(String inId, boolean withExited, Predicate<JsonObject> filter) {
        return store.find("billSchedules", b -> inId.equals(Store.text(b, "InId")) && filter.test(b)
                && (withExited || !exited(store.findOne("students", "_id", Store.text(b, "StuID")))));
    }

    /** Unpaid and due before today (also the student profile's overdue flag, AcademicRoutes). */
    static boolean overdue(JsonObject bill) {
        return !Store.flag(bill, "paid") && LocalDate.now().isAfter(LocalDate.parse(Store.text(bill, "dueDt")));
    }

    /** The bill lines' amounts added up (also the student profile's total unpaid, AcademicRoutes). */
    static long sum(List<JsonObject> bills) {
        long total = 0;
        for (JsonObject bill : bills) {
            total += Store.number(bill, "Amt", 0);
        }
        return total;
    }

    private JsonObject classOf(JsonObject student) {
        return store.findOne("classes", "_id", Store.text(student, "classId"));
    }

    private static boolean exited(JsonObject student) {
        return "Exited".equalsIgnoreCase(Store.text(student, "StudStatus"));
    }

    private static String name(JsonObject student) {
        return Store.text(student, "FNa") + " " + Store.text(student, "LNa");
    }

    /** The signed-in staff member's institutes (their own first). */
    private static List<String> institutesOf(JsonObject staff) {
        List<String> institutes = new ArrayList<>();
        institutes.add(Store.text(staff, "InId"));
        for (String inId : Store.texts(staff, "institutes")) {
            if (!institutes.contains(inId)) {
                institutes.add(inId);
            }
        }
        return institutes;
    }

    /** Whether a yyyy-MM-dd (or server date-time) text lies in [from, to]. */
    private static boolean within(String text, LocalDate from, LocalDate to) {
        LocalDate day = date(text == null || text.length() < 10 ? text : text.substring(0, 10));
        return day != null && !day.isBefore(from) && !day.isAfter(to);
    }

    private static LocalDate date(String text) {
        if (text == null) {
            return null;
        }
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String displayDate(String text) {
        LocalDate day = date(text);
        return day == null ? text : DISPLAY_DATE.format(day);
    }

    private static List<String> texts(JsonObject body, String field) {
        List<String> values = new ArrayList<>();
        JsonElement element = body.get(field);
        if (element != null && element.isJsonArray()) {
            for (JsonElement value : element.getAsJsonArray()) {
                if (value.isJsonPrimitive()) {
                    values.add(value.getAsString());
                }
            }
        }
        return values;
    }
}
