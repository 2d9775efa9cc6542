// Stand-in for the institution's school server (which can't be had here): the main screen
// (dashboard, Home schedule and tasks, My Classes, class attendance, events).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.Locale;

import stubs.server.Router.Access;

/**
 * The calls of the main screen's tabs: My Classes (the staff member's classes and their names),
 * the day's schedule of a staff member (Home, and who-is-free's schedule of a colleague). Classes,
 * subjects, periods and the weekly timetable are the shared school of seed.json.
 */
final class MainScreenRoutes {

    private final Store store;

    private MainScreenRoutes(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        MainScreenRoutes routes = new MainScreenRoutes(store);
        router.prefix("GET", "/SubjectStaffMap/getSubjectsByStaff/", Access.SESSION, routes::myClasses);
        router.prefix("GET", "/entresolve/", Access.SESSION, routes::enterpriseNames);
        router.prefix("GET", "/Schedule/getByFacIDandDateforAndroid/", Access.SESSION, routes::schedule);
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
     * that day ("cancelledPeriods": {TtID, date, reason}) carries StF1 "C" and its reason.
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
            for (JsonObject cancelled : store.find("cancelledPeriods", c -> Store.text(row, "_id").equals(Store.text(c, "TtID"))
                    && date.toString().equals(Store.text(c, "date")))) {
                item.addProperty("StF1", "C");
                item.addProperty("cnlRsn", Store.text(cancelled, "reason"));
            }
            data.add(item);
        }
        return Response.data(data);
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
