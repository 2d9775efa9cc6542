/*
 * Loads the student attendance sheet for one scheduled class on a background thread and, for
 * elective subjects, trims it to the students enrolled in that elective. loadInBackground posts an
 * attendance query built from the schedule, the attendance type and a permission check to a batch
 * or a regular attendance endpoint. It then fetches the elective subjects matching the schedule's
 * InId, PrID, CrID, DeptID and SemID. If the schedule's subject is among them and the class is not
 * a batch subject, it fetches the enrolled students for AcYr and SubID and filters the sheet. The
 * two elective responses pass between steps through fields.
 */
package com.milevel.camuapp.ui.Attendance;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.AsyncTaskLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.AttendanceWrapper;
import com.milevel.camuapp.core.models.CombinedClass.Schedule_Batch;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.attendance.GetAttendancePostQuery;
import com.milevel.camuapp.core.models.electives.ElectiveSubjectsData;
import com.milevel.camuapp.core.models.electives.ElectiveSubjectsWrapper;
import com.milevel.camuapp.core.models.electives.ElectivesStudentWrapper;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class StudentLoader extends AsyncTaskLoader<AttendanceWrapper> {
    public static final String TAG = "STUDENTLOADER";
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Filtered student list; loadInBackground replaces it each run, and
     * fetchElectiveSubjectsStudents fills it and installs it into the attendance data.
     */
    public List<Student> students = new ArrayList<>();
    public BootstrapApplication bootstrapApplication;
    private Schedule schedule;
    private String attType;
    /**
     * Set by getElectiveSubjects when its request succeeds; loadInBackground reads it to decide
     * whether the subject is elective.
     */
    private ElectiveSubjectsWrapper subjectsWrapper;
    /**
     * Set by getElectiveStudents when its request succeeds; fetchElectiveSubjectsStudents reads it
     * as the enrolment list.
     */
    private ElectivesStudentWrapper studentsWrapper;

    public Activity activity;

    public StudentLoader(Context context, Schedule schedule, String attType, AppCompatActivity activity) {
        super(context);
        bootstrapApplication = BootstrapApplication.getInstance();
        this.schedule = schedule;
        this.attType = attType;
        this.activity = activity;
    }

    /**
     * Runs synchronously on the loader thread; a non-ok status leaves studentsWrapper unchanged,
     * and exceptions from the request are caught in loadInBackground.
     */
    private void getElectiveStudents(String jElectiveStudentQuery) {
        HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_ELECTIVE_SUBJECT_STUDENTS()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(jElectiveStudentQuery);
        if (request.ok()) {
            Gson gson = new GsonBuilder().create();
            studentsWrapper = gson.fromJson(Strings.toString(request.buffer()), ElectivesStudentWrapper.class);
        }
    }

    private void getElectiveSubjects(String jElectiveSubjectQuery) {
        HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_ELECTIVE_SUBJECT()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(jElectiveSubjectQuery);
        if (request.ok()) {
            Gson gson = new Gson();
            subjectsWrapper = gson.fromJson(Strings.toString(request.buffer()), ElectiveSubjectsWrapper.class);
        }
    }

    /**
     * Linear scan comparing each subject id with the schedule's SubID; the first match returns
     * true, and an empty list returns false.
     */
    private boolean isElective(List<ElectiveSubjectsData> electiveSubjectsData) {
        for (ElectiveSubjectsData electiveSubjectData : electiveSubjectsData) {
            if (electiveSubjectData.getSubjId().equals(schedule.getSubID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serializes the query with Gson from the schedule's fields. BatIDs holds every batch id from
     * schedule.getBatch(), or is empty when there are none, while BatID carries the schedule's own
     * single batch id.
     */
    public String getStudentsAttendanceQuery() {
        Gson gson = new GsonBuilder().create();
        List<String> batIDs = new ArrayList<>();
        if (schedule.getBatch() != null && !schedule.getBatch().isEmpty()) {
            for (Schedule_Batch batch : schedule.getBatch()) {
                batIDs.add(batch.getBatID());
            }
        }
        GetAttendancePostQuery getAttendancePostQuery = new GetAttendancePostQuery();
        getAttendancePostQuery.setInId(schedule.getInId());
        getAttendancePostQuery.setPrID(schedule.getPrID());
        getAttendancePostQuery.setCrID(schedule.getCrID());
        getAttendancePostQuery.setDeptID(schedule.getDeptID());
        getAttendancePostQuery.setSemID(schedule.getSemID());
        getAttendancePostQuery.setSecID(schedule.getSecID());
        getAttendancePostQuery.setAttType(attType);
        getAttendancePostQuery.setPeriod(schedule.getPerID());
        getAttendancePostQuery.setForDate(schedule.getDate());
        getAttendancePostQuery.setSubID(schedule.getSubID());
        getAttendancePostQuery.setFrTime(schedule.getFrTime());
        getAttendancePostQuery.setAcYr(schedule.getAcYr());
        getAttendancePostQuery.setBatIDs(batIDs);
        getAttendancePostQuery.setBatID(schedule.getBatID());
        getAttendancePostQuery.setIsFE(bootstrapApplication.getSessionSharedPreferences().getBoolean("isFE", false));
        // The entry-at-any-time flag follows the rp_allow_attnce_pastdate permission, checked
        // against the activity.
        if (PermissionUtil.isGotPermission(activity, "rp_allow_attnce_pastdate")) {
            getAttendancePostQuery.setEntrAttndAnytime(Boolean.TRUE);
        } else {
            getAttendancePostQuery.setEntrAttndAnytime(Boolean.FALSE);
        }
        getAttendancePostQuery.setPeriodId(schedule.getPeriodId());
        return gson.toJson(getAttendancePostQuery);
    }

    /**
     * Builds the enrolment query from AcYr and SubID only, e.g. AcYr "2" and SubID "S1" give
     * {"AcYr":"2","SubID":"S1"}.
     */
    public String getStudentsQuery() {
        return String.format("{\"%s\":\"%s\",\"%s\":\"%s\"}",
                "AcYr", schedule.getAcYr(),
                "SubID", schedule.getSubID());
    }

    /**
     * Asks for every elective subject of the schedule's InId, PrID, CrID, DeptID and SemID;
     * whether the schedule's own subject is among them is decided afterwards by isElective.
     */
    public String getSubjectQuery() {
        return String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
                "InId", schedule.getInId(),
                "PrID", schedule.getPrID(),
                "CrID", schedule.getCrID(),
                "DeptID", schedule.getDeptID(),
                "SemID", schedule.getSemID());
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Calling forceLoad on every start runs a new fetch each time the loader starts, rather
        // than waiting for a content change.
        forceLoad();
    }

    @Override
    public AttendanceWrapper loadInBackground() {
        AttendanceWrapper attendance = new AttendanceWrapper();
        // Replaced so that a repeated load on this instance does not keep students from the
        // previous run.
        students = new ArrayList<>();
        if (NetworkUtil.isInternetAvailable()) {
            try {
                if (schedule != null) {
                    HttpRequest request = null;
                    // Batch subjects go to the batch attendance endpoint; both endpoints receive
                    // the same query body.
                    if (schedule.isBatchSubj()) {
                        request = HttpRequest.post(bootstrapApplication.getURL_BATCH_ATTENDANCE()).contentType("application/json");
                    } else {
                        request = HttpRequest.post(bootstrapApplication.getUrlAttendance()).contentType("application/json");
                    }
                    request.header("token", "YOUR_API_TOKEN");
                    request.send(getStudentsAttendanceQuery());
                    if (request.ok()) {
                        Gson gson = new GsonBuilder().create();
                        // A non-ok status skips parsing, so attendance stays the empty wrapper
                        // created above.
                        attendance = gson.fromJson(Strings.toString(request.buffer()), AttendanceWrapper.class);
                    }
                    // The elective lookup runs even when the attendance request failed; the null
                    // checks on attendance then skip the filtering.
                    if (schedule.getSubID() != null) {
                        getElectiveSubjects(getSubjectQuery());
                        // Filtering is skipped for batch subjects, so a batch sheet comes back
                        // unfiltered even when its subject is elective.
                        if (!schedule.isBatchSubj() && subjectsWrapper != null && subjectsWrapper.getOutput() != null && subjectsWrapper.getOutput().getData() != null && isElective(subjectsWrapper.getOutput().getData())) {
                            getElectiveStudents(getStudentsQuery());
                            if (attendance != null && attendance.getOutput() != null && attendance.getOutput().getData() != null && attendance.getOutput().getData().getStudents() != null) {
                                fetchElectiveSubjectsStudents(attendance);
                            }
                        }
                    }
                }
            } catch (HttpRequest.HttpRequestException e) {
                // Request and runtime failures are logged and reported to Crashlytics, and
                // whatever wrapper was built so far is still returned.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (RuntimeException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return attendance;
        } else
            NetworkUtil.showNetworkNotAvailable(activity);
        // Without network the notice is shown through the activity, and the result is null rather
        // than an empty wrapper.
        return null;
    }

    // Keeps only the students enrolled in the elective subject
    private void fetchElectiveSubjectsStudents(AttendanceWrapper attendance) {
        // Keeps the attendance order. The break stops after the first match, so each student is
        // added at most once. Cost grows as students × enrolled entries. Without the enrolment
        // list (its request failed) no student is known to take the elective, so none is kept.
        if (studentsWrapper != null && studentsWrapper.getOutput() != null && studentsWrapper.getOutput().getData() != null) {
            for (int i = 0; i < attendance.getOutput().getData().getStudents().size(); i++) {
                for (int j = 0; j < studentsWrapper.getOutput().getData().size(); j++) {
                    if (studentsWrapper.getOutput().getData().get(j).getStuID().equals(attendance.getOutput().getData().getStudents().get(i).getStuID())) {
                        students.add(attendance.getOutput().getData().getStudents().get(i));
                        break;
                    }
                }
            }
        }
        // Runs whether or not the enrolment list was present and replaces the sheet's students
        // with the filtered list; e.g. 40 sheet students of whom 12 appear in the enrolment list
        // leave 12.
        attendance.getOutput().getData().setStudents(students);
    }
}
