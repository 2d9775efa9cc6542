/*
 * Shows and saves one class's attendance sheet. onCreate turns the intent extras into a Schedule
 * whose date always equals forDate. The loader's answer fills the students list, which the adapter
 * shares, and is kept as attendance. Row taps and the all-present and all-absent buttons change
 * each Student's present flag in place. buildPost reads those flags, schedule and attendance into
 * one post body, and post sends it on an AsyncTask. After a save the sheet is reloaded, either
 * directly or once the continuous-period dialog has been answered.
 */
package com.milevel.camuapp.ui.Attendance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Attendance;
import com.milevel.camuapp.core.models.AttendanceWrapper;
import com.milevel.camuapp.core.models.CombinedClass.Schedule_Batch;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.attendance.AttendancePostWrapper;
import com.milevel.camuapp.core.models.attendance.BulkSaveAttendanceWrapper;
import com.milevel.camuapp.core.models.attendance.PeriodSubject;
import com.milevel.camuapp.events.DateSelectedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.whoisfree.TimePicker;
import com.milevel.camuapp.util.CircleTransformPicasso;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The attendance sheet of one class: day, morning or afternoon attendance from My Classes
 * (extras "dayAtt" = EnterpriseNames, "date", "AttType", "Att") or the attendance of one period
 * from the Home schedule (extras "schedule" = Schedule, "date", "AttType", "Att"). Students are
 * loaded with StudentLoader; a tap toggles present/absent; Save posts the sheet, and afterwards
 * the other unrecorded periods of the day can get the same attendance (continuous periods).
 */
public class AttendanceListFragment extends Fragment implements LoaderManager.LoaderCallbacks<AttendanceWrapper> {

    public static final String TAG = "AttendanceListFragment";
    /**
     * Intent extra keys; when both are present the period extra wins, because readIntent checks it
     * first.
     */
    public static final String EXTRA_SCHEDULE = "schedule";
    public static final String EXTRA_CLASS = "dayAtt";

    @Inject
    public BootstrapServiceProvider serviceProvider;
    @Inject
    public LogoutService logoutService;

    /**
     * The bus is taken from the application at construction but registered only between onResume
     * and onPause, so a DateSelectedEvent posted outside that window does not reach this fragment.
     */
    private final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private final Bus bus = bootstrapApplication.getBus();

    /**
     * Set by intiFragment, or filled in onCreate from the host activity and its intent when the
     * host did not call it.
     */
    private BootstrapFragmentActivity activity;
    private Intent intent;
    /**
     * The period or class whose sheet is shown; its date is kept equal to forDate. It is null when
     * neither extra is given, and then no loader starts and saveAttendance returns at once.
     */
    private Schedule schedule;
    /**
     * Code from the "Att" extra, sent to the loader and put in the post; attTypeLabel from
     * "AttType" only feeds the header text.
     */
    private String attType;
    private String attTypeLabel;
    /**
     * Day of the sheet in the server date format; it defaults to today and changes only through
     * onDateSelectedEvent.
     */
    private String forDate;

    /**
     * Data of the last load, reset to null at each load; it supplies the recorded flag, ttIDs, the
     * unrecorded periods and the _id used when editing.
     */
    private Attendance attendance;
    /**
     * One list shared with the adapter, so taps change the same Student objects that buildPost
     * later counts and sends.
     */
    private final List<Student> students = new ArrayList<>();
    private StudentAttendanceAdapter adapter;

    private TextView txtClassName;
    private TextView txtAttType;
    private TextView txtDate;
    private TextView txtTotal;
    private TextView txtPresent;
    private TextView txtAbsent;
    private TextView txtRecordedBy;
    private TextView emptyView;
    private ProgressBar progressBar;
    private Button btnSave;
    private Button btnAllPresent;
    private Button btnAllAbsent;

    /**
     * Android re-creates fragments through a public no-argument constructor, so the host passes
     * its values through intiFragment instead.
     */
    public AttendanceListFragment() {
    }

    /**
     * Called by the host (AttendanceActivity, or MainActivity on tablets) before the fragment is
     * added.
     */
    public void intiFragment(BootstrapFragmentActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Target of DialogActionClickListener kind 0: the dismiss button of the continuous-period
     * dialog.
     */
    public static void dismissContinuousPeriodDialog(AlertDialog dialog, View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected fields before anything in the fragment uses them.
        Injector.inject(this);
        // Fallback for a fragment created without intiFragment; it assumes the host is a
        // BootstrapFragmentActivity.
        if (activity == null) {
            activity = (BootstrapFragmentActivity) getActivity();
        }
        if (intent == null && activity != null) {
            intent = activity.getIntent();
        }
        // Runs after the fallbacks because it reads from intent.
        readIntent();
    }

    /**
     * For example, an intent with no "date" extra gives today's date, and that date is then
     * written into whichever Schedule was chosen so the loader query and the header agree.
     */
    private void readIntent() {
        forDate = intent.getStringExtra("date");
        if (forDate == null) {
            forDate = DateUtils.getServerDateFormat().format(new Date());
        }
        attType = intent.getStringExtra("Att");
        attTypeLabel = intent.getStringExtra("AttType");
        Schedule period = (Schedule) intent.getSerializableExtra(EXTRA_SCHEDULE);
        if (period != null) {
            schedule = period;
        } else {
            schedule = scheduleFor((EnterpriseNames) intent.getSerializableExtra(EXTRA_CLASS));
        }
        if (schedule != null) {
            schedule.setDate(forDate);
        }
    }

    /**
     * A day/session attendance has no period: the class ids alone make the query.
     */
    private static Schedule scheduleFor(EnterpriseNames ent) {
        // A missing class extra leaves schedule null, which onActivityCreated shows as an empty
        // sheet.
        if (ent == null) {
            return null;
        }
        // Schedule has no setter for every id (CrID), so the ids go in under their JSON keys.
        JsonObject ids = new JsonObject();
        ids.addProperty("InId", ent.getInId());
        ids.addProperty("PrID", ent.getPrID());
        ids.addProperty("CrID", ent.getCrID());
        // Takes the class's DepID when set, otherwise its DeptID.
        ids.addProperty("DeptID", ent.getDepID() != null ? ent.getDepID() : ent.getDeptID());
        ids.addProperty("SemID", ent.getSemID());
        ids.addProperty("SecID", ent.getSecID());
        ids.addProperty("AcYr", ent.getAcYr());
        // Gson fills the Schedule fields that match these keys. The names set afterwards exist
        // only for showHeader, and setBatchSubj(false) makes the saves use the plain, non-batch
        // URLs.
        Schedule s = new Gson().fromJson(ids, Schedule.class);
        s.setSemName(ent.getSemName());
        s.setSecName(ent.getSecCode());
        s.setCourseName(ent.getCrCode());
        s.setDeptName(ent.getDeptCode());
        s.setBatchSubj(false);
        return s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        txtClassName = (TextView) view.findViewById(R.id.txtClassName);
        txtAttType = (TextView) view.findViewById(R.id.txtAttType);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        txtPresent = (TextView) view.findViewById(R.id.txtPresent);
        txtAbsent = (TextView) view.findViewById(R.id.txtAbsent);
        txtRecordedBy = (TextView) view.findViewById(R.id.txtRecordedBy);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnAllPresent = (Button) view.findViewById(R.id.btnAllPresent);
        btnAllAbsent = (Button) view.findViewById(R.id.btnAllAbsent);
        ListView listView = (ListView) view.findViewById(android.R.id.list);

        adapter = new StudentAttendanceAdapter(inflater, students);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // A tap flips present and absent unless the student is locked. Redrawing the list and the
        // counts keeps the marks and totals in step.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Student student = adapter.getItem(position);
                if (isLocked(student)) {
                    return;
                }
                student.setPresent(!student.isPresent());
                adapter.notifyDataSetChanged();
                showCounts();
            }
        });
        btnAllPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAll(true);
            }
        });
        btnAllAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAll(false);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttendance();
            }
        });
        // Another day can be chosen only with the permission to enter attendance for past dates.
        if (PermissionUtil.isGotPermission(getActivity(), "rp_allow_attnce_pastdate")) {
            // The arrow only marks the date as tappable; without the permission the date is shown
            // but cannot be changed.
            txtDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_academic, 0);
            txtDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens on the sheet's current day, or on today when forDate does
                    // not parse. The picked day comes back as a DateSelectedEvent on the bus.
                    DateSelectionDialog dialog = DateSelectionDialog.getInstance();
                    Calendar calendar = Calendar.getInstance();
                    Date date = parseServerDate(forDate);
                    if (date != null) {
                        calendar.setTime(date);
                    }
                    dialog.setCalendar(calendar);
                    dialog.show(getChildFragmentManager(), DateSelectionDialog.TAG);
                }
            });
        }
        // Filled before loading starts, so the header shows while students are still being
        // fetched.
        showHeader();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (schedule == null) {
            emptyView.setText(R.string.no_students);
            progressBar.setVisibility(View.GONE);
            return;
        }
        // initLoader with id 0 reuses an existing loader after a configuration change and delivers
        // its last result again instead of fetching anew.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onDateSelectedEvent(DateSelectedEvent event) {
        Date picked = event.getCalendar().getTime();
        // Any day after the current moment is refused; the sheet stays on its old date.
        if (picked.after(new Date())) {
            NetworkUtil.showErrorMsg(getActivity(), R.string.no_future_attendance, "");
            return;
        }
        // forDate and the schedule's date change together, so the restarted loader queries the new
        // day.
        forDate = DateUtils.getServerDateFormat().format(picked);
        schedule.setDate(forDate);
        showHeader();
        reload();
    }

    /**
     * restartLoader discards loader 0 and its result, so a stale answer for the previous date is
     * not delivered.
     */
    private void reload() {
        progressBar.setVisibility(View.VISIBLE);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * For example, semester "Sem 3", section "A" and course "CSE" give "Sem 3 - A | CSE". When the
     * semester name is missing, the text starts with " - A".
     */
    private void showHeader() {
        if (schedule == null) {
            return;
        }
        StringBuilder name = new StringBuilder();
        if (schedule.getSemName() != null) {
            name.append(schedule.getSemName());
        }
        if (schedule.getSecName() != null) {
            name.append(" - ").append(schedule.getSecName());
        }
        if (schedule.getCourseName() != null) {
            name.append(" | ").append(schedule.getCourseName());
        }
        txtClassName.setText(name.toString());
        String type = attTypeLabel != null ? attTypeLabel : "";
        // Period sheets add " | " with the period name and, when both times are set, the times
        // formatted by TimePicker.setTime; a day sheet has no period name and shows only the
        // label.
        if (schedule.getPerNm() != null) {
            type = type + " | " + schedule.getPerNm();
            if (schedule.getFrTime() != null && schedule.getToTime() != null) {
                type = type + " (" + TimePicker.setTime(schedule.getFrTime()) + " - " + TimePicker.setTime(schedule.getToTime()) + ")";
            }
        }
        if (schedule.getSubName() != null) {
            type = type + " | " + (schedule.getSubDesc() != null ? schedule.getSubDesc() + " - " : "") + schedule.getSubName();
        }
        txtAttType.setText(type);
        Date date = parseServerDate(forDate);
        // A forDate that does not parse is shown as its raw string.
        txtDate.setText(date != null ? DateUtils.getDisplayDateFormat().format(date) : forDate);
    }

    /**
     * A null or unparseable date gives null; each caller then falls back to today or to the raw
     * text.
     */
    private static Date parseServerDate(String date) {
        try {
            return date != null ? DateUtils.getServerDateFormat().parse(date) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Loader<AttendanceWrapper> onCreateLoader(int id, Bundle args) {
        progressBar.setVisibility(View.VISIBLE);
        // Gets the schedule, the attendance type code and the host activity; the progress bar
        // stays visible until onLoadFinished.
        return new StudentLoader(getActivity(), schedule, attType, activity);
    }

    @Override
    public void onLoadFinished(Loader<AttendanceWrapper> loader, AttendanceWrapper data) {
        progressBar.setVisibility(View.GONE);
        // Everything from the previous load is cleared first, so reloading for another date never
        // mixes rows.
        students.clear();
        attendance = null;
        txtRecordedBy.setVisibility(View.GONE);
        if (data != null && data.getOutput() != null) {
            // The server's error codes, when present, replace the empty-list text, but any data in
            // the same answer is still read.
            if (data.getOutput().getErrors() != null && data.getOutput().getErrors().getCodes() != null) {
                emptyView.setText(data.getOutput().getErrors().getCodes());
            } else {
                emptyView.setText(R.string.no_students);
            }
            attendance = data.getOutput().getData();
        } else {
            emptyView.setText(R.string.no_students);
        }
        if (attendance != null && attendance.getStudents() != null) {
            // When attendance was already recorded, the server's marks are kept as loaded.
            boolean recorded = Boolean.TRUE.equals(attendance.getAttFound());
            for (Student student : attendance.getStudents()) {
                // A sheet that was never saved starts with everybody present except those who
                // may not be marked.
                if (!recorded) {
                    student.setPresent(!isLocked(student));
                }
                students.add(student);
            }
            // The recorder's name shows only for a recorded sheet that carries a staff name.
            if (recorded && attendance.getStfNm() != null) {
                txtRecordedBy.setVisibility(View.VISIBLE);
                txtRecordedBy.setText(getString(R.string.attendance_recorded_by, attendance.getStfNm()));
            }
        }
        adapter.setItems(students);
        // With no students, save and the mark-all buttons are disabled, so an empty sheet cannot
        // be posted.
        boolean canSave = !students.isEmpty();
        btnSave.setEnabled(canSave);
        btnAllPresent.setEnabled(canSave);
        btnAllAbsent.setEnabled(canSave);
        showCounts();
    }

    @Override
    public void onLoaderReset(Loader<AttendanceWrapper> loader) {
    }

    /**
     * Any of the three flags set to TRUE locks the row; a null flag counts as not set.
     */
    private static boolean isLocked(Student student) {
        return Boolean.TRUE.equals(student.getDisAblStuAtt()) || Boolean.TRUE.equals(student.getDsbl())
                || Boolean.TRUE.equals(student.getSuspendedStud());
    }

    /**
     * Locked students keep their mark, so after all-absent a student who was locked while present
     * still counts as present.
     */
    private void markAll(boolean present) {
        for (Student student : students) {
            if (!isLocked(student)) {
                student.setPresent(present);
            }
        }
        adapter.notifyDataSetChanged();
        showCounts();
    }

    private int presentCount() {
        int count = 0;
        for (Student student : students) {
            if (student.isPresent()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Absent is total minus present: with 40 students and 35 present, absent shows 5, and locked
     * students who are not present count as absent.
     */
    private void showCounts() {
        int present = presentCount();
        txtTotal.setText(getString(R.string.attendance_total, students.size()));
        txtPresent.setText(getString(R.string.attendance_present_count, present));
        txtAbsent.setText(getString(R.string.attendance_absent_count, students.size() - present));
    }

    /**
     * Only the first letter counts after upper-casing, so "male" is a boy and "Female" a girl. A
     * null or other value is neither, which can leave byCnt plus glCnt below cnt.
     */
    private static boolean isBoy(Student student) {
        return student.getSex() != null && student.getSex().toUpperCase().startsWith("M");
    }

    private static boolean isGirl(Student student) {
        return student.getSex() != null && student.getSex().toUpperCase().startsWith("F");
    }

    /**
     * The sheet as the save endpoints take it.
     */
    private AttendancePostWrapper buildPost() {
        AttendancePostWrapper post = new AttendancePostWrapper();
        post.setInId(schedule.getInId());
        post.setPrID(schedule.getPrID());
        post.setCrID(schedule.getCrID());
        post.setDeptID(schedule.getDeptID());
        post.setSemID(schedule.getSemID());
        post.setSecID(schedule.getSecID());
        post.setAcYr(schedule.getAcYr());
        post.setAttType(attType);
        post.setPeriod(schedule.getPerID());
        post.setPeriodId(schedule.getPeriodId());
        post.setFrTime(schedule.getFrTime());
        post.setToTime(schedule.getToTime());
        post.setSubID(schedule.getSubID());
        post.setTmTbId(schedule.getTmTbId());
        post.setBatID(schedule.getBatID());
        post.setSptCls(schedule.getSptCls());
        // The IDs of the schedule's batches; the list is empty, not null, when there are none.
        List<String> batIDs = new ArrayList<>();
        if (schedule.getBatch() != null) {
            for (Schedule_Batch batch : schedule.getBatch()) {
                batIDs.add(batch.getBatID());
            }
        }
        post.setBatIDs(batIDs);
        // The answer's ttIDs take precedence over the schedule's single ttID.
        List<String> ttIDs = new ArrayList<>();
        if (attendance != null && attendance.getTtIDs() != null) {
            ttIDs.addAll(attendance.getTtIDs());
        } else if (schedule.getTtID() != null) {
            ttIDs.add(schedule.getTtID());
        }
        post.setTtIDs(ttIDs);
        post.setForDate(forDate);
        post.setPrdDay(schedule.getDay());
        // For example, A (M, present), B (F, absent) and C (no sex, present, isLateAtt "true")
        // give cnt 3, prsCnt 2, byCnt 1, byPrsCnt 1, glCnt 1, glPrsCnt 0 and lateAttd 1.
        int present = 0, boys = 0, boysPresent = 0, girls = 0, girlsPresent = 0, late = 0;
        for (Student student : students) {
            if (student.isPresent()) {
                present++;
            }
            if (isBoy(student)) {
                boys++;
                if (student.isPresent()) {
                    boysPresent++;
                }
            } else if (isGirl(student)) {
                girls++;
                if (student.isPresent()) {
                    girlsPresent++;
                }
            }
            if ("true".equalsIgnoreCase(student.getIsLateAtt())) {
                late++;
            }
        }
        // The list is copied, but the Student objects are the ones shown.
        post.setStudents(new ArrayList<>(students));
        post.setCnt(String.valueOf(students.size()));
        post.setPrsCnt(String.valueOf(present));
        post.setByCnt(String.valueOf(boys));
        post.setByPrsCnt(String.valueOf(boysPresent));
        post.setGlCnt(String.valueOf(girls));
        post.setGlPrsCnt(String.valueOf(girlsPresent));
        post.setLateAttd(String.valueOf(late));
        // The logged-in user's id is sent as both recorder and staff, or null when there is no
        // login.
        String staffId = bootstrapApplication.getLogin() != null ? bootstrapApplication.getLogin().getId() : null;
        post.setRecBy(staffId);
        post.setStaffId(staffId);
        post.setRecDate(DateUtils.getServerDateTimeFormat().format(new Date()));
        // isEdit is true for an already recorded sheet, and the _id, status and enterprise of the
        // loaded attendance go with the post so that record is addressed.
        boolean recorded = attendance != null && Boolean.TRUE.equals(attendance.getAttFound());
        post.setIsEdit(recorded);
        if (attendance != null) {
            post.set_id(attendance.get_id());
            post.setAttStatus(attendance.getAttStatus());
            post.setEnterprise(attendance.getEnterprise());
        }
        // Taken from the session preferences, false when never stored.
        post.setIsFE(bootstrapApplication.getSessionSharedPreferences().getBoolean("isFE", false));
        return post;
    }

    private void saveAttendance() {
        if (schedule == null || students.isEmpty()) {
            return;
        }
        final AttendancePostWrapper post = buildPost();
        // Batch-subject periods save through the batch endpoint; all other sheets use the standard
        // save URL.
        final String url = schedule.isBatchSubj() ? bootstrapApplication.getURL_BATCH_SAVE_ATTENDANCE()
                : bootstrapApplication.getUrlSaveAttendance();
        // Captured before the post because the later reload replaces attendance.
        final List<PeriodSubject> unrecorded = attendance != null ? attendance.getUnrecorded() : null;
        post(url, post, new Runnable() {
            @Override
            public void run() {
                if (unrecorded != null && !unrecorded.isEmpty()) {
                    showContinuousPeriodDialog(post, unrecorded);
                } else {
                    reload();
                }
            }
        });
    }

    /**
     * Posts the sheet; a 2xx answer without an error code counts as saved, then onSaved runs.
     */
    private void post(final String url, final AttendancePostWrapper post, final Runnable onSaved) {
        // Without a connection nothing is sent and the save button stays as it was.
        if (!NetworkUtil.isInternetAvailable()) {
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return;
        }
        // Serialised on the main thread before the task starts, so taps made during the request do
        // not change what is sent.
        final String body = new GsonBuilder().create().toJson(post);
        // Blocks a second submit while this one runs; it is re-enabled in onPostExecute only if
        // the fragment is still added.
        btnSave.setEnabled(false);
        new AsyncTask<Void, Void, String>() {
            // Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background step has finished.
            private boolean saved;

            @Override
            public void onPreExecute() {
                NetworkUtil.showProgressMsg(getActivity());
            }

            @Override
            public String doInBackground(Void... params) {
                try {
                    HttpRequest request = HttpRequest.post(url)
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(body);
                    String response = Strings.toString(request.buffer());
                    // A non-2xx answer returns null with saved false, so the user gets the
                    // not-saved message with no detail.
                    if (!request.ok()) {
                        return null;
                    }
                    BulkSaveAttendanceWrapper wrapper = null;
                    // A body that is not valid JSON for the wrapper still counts as saved; only
                    // error codes stop a save.
                    try {
                        wrapper = new Gson().fromJson(response, BulkSaveAttendanceWrapper.class);
                    } catch (RuntimeException e) {
                        wrapper = null;
                    }
                    if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getErrors() != null
                            && wrapper.getOutput().getErrors().getCodes() != null) {
                        return wrapper.getOutput().getErrors().getCodes();
                    }
                    saved = true;
                    return null;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }
            }

            @Override
            public void onPostExecute(String error) {
                // The progress message is hidden before the isAdded check, so it is removed even
                // when the fragment has left.
                NetworkUtil.hideProgressMsg(getActivity());
                // A detached fragment skips the messages and onSaved, so no reload or dialog runs
                // for it.
                if (!isAdded()) {
                    return;
                }
                btnSave.setEnabled(true);
                if (saved) {
                    NetworkUtil.showSuccessMsg(getActivity(), R.string.attendance_saved, "");
                    onSaved.run();
                } else {
                    NetworkUtil.showErrorMsg(getActivity(), R.string.attendance_not_saved, error != null ? error : "");
                }
            }
        }.execute();
    }

    /**
     * Offers the other unrecorded periods of the day; the checked ones get the same attendance
     * through the bulk endpoint.
     */
    private void showContinuousPeriodDialog(final AttendancePostWrapper saved, final List<PeriodSubject> periods) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_continuous_period, null);
        LinearLayout periodList = (LinearLayout) view.findViewById(R.id.periodList);
        final List<CheckBox> boxes = new ArrayList<>();
        // Checkboxes are added in the same order as periods, which the Apply handler relies on
        // when it pairs index i of both lists.
        for (PeriodSubject period : periods) {
            CheckBox box = new CheckBox(getActivity());
            // For example, period "P3" with both times and subject "Maths" gives "P3 (from - to)
            // Maths", each time formatted by TimePicker.setTime; missing parts are left out and
            // the label is trimmed.
            String label = (period.getPeriod() != null ? period.getPeriod() : "")
                    + (period.getFrTime() != null && period.getToTime() != null
                    ? " (" + TimePicker.setTime(period.getFrTime()) + " - " + TimePicker.setTime(period.getToTime()) + ")" : "")
                    + (period.getSubName() != null ? " " + period.getSubName() : "");
            box.setText(label.trim());
            // Periods with the same subject as this sheet start checked.
            box.setChecked(TextUtils.equals(period.getSubID(), schedule.getSubID()));
            periodList.addView(box);
            boxes.add(box);
        }
        // Not cancelable, so the dialog closes only through Skip or Apply.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.continuous_period_title)
                .setView(view)
                .setCancelable(false)
                .create();
        // Skip only dismisses the dialog; the dismiss listener then reloads because sameSubjs is
        // still unset.
        view.findViewById(R.id.btnSkip).setOnClickListener(new DialogActionClickListener(dialog, 0));
        view.findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PeriodSubject> same = new ArrayList<>();
                List<PeriodSubject> others = new ArrayList<>();
                for (int i = 0; i < periods.size(); i++) {
                    if (boxes.get(i).isChecked()) {
                        same.add(periods.get(i));
                    } else {
                        others.add(periods.get(i));
                    }
                }
                dialog.dismiss();
                // With nothing checked, no bulk post is made.
                if (same.isEmpty()) {
                    reload();
                    return;
                }
                // The sheet already saved is sent again with these two lists added, so the checked
                // periods get the same marks.
                saved.setSameSubjs(same);
                saved.setOtherPeriods(others);
                // The bulk URL follows the same batch flag as the first save.
                String url = schedule.isBatchSubj() ? bootstrapApplication.getURL_BATCH_BULK_SAVE_ATTENDANCE()
                        : bootstrapApplication.getURL_CREATE_BULK_ATTENDANCE();
                post(url, saved, new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                // Reloads only when Apply has not set sameSubjs; after a bulk post the reload
                // comes from its onSaved instead.
                if (isAdded() && saved.getSameSubjs() == null) {
                    reload();
                }
            }
        });
        dialog.show();
    }

    /**
     * One row per student: photo, roll number, name, leave or late note and the present/absent
     * mark.
     */
    private class StudentAttendanceAdapter extends SingleTypeAdapter<Student> {

        /**
         * Holds the fragment's students list, so changes to it show after notifyDataSetChanged.
         */
        StudentAttendanceAdapter(LayoutInflater inflater, List<Student> items) {
            super(inflater, R.layout.list_item_attendance_student);
            setItems(items);
        }

        @Override
        public int[] getChildViewIds() {
            // setText, textView and imageView index into this array: 0 avatar, 1 roll number, 2
            // name, 3 status and 4 mark.
            return new int[] { R.id.iv_avatar, R.id.stud_roll, R.id.stud_name, R.id.stud_status, R.id.txtMark };
        }

        @Override
        public void update(int position, Student item) {
            String name = item.getStuName();
            if (name == null) {
                // Without StuName, the name is FNa and LNa joined by a space, either one possibly
                // missing, then trimmed.
                name = (item.getFNa() != null ? item.getFNa() : "") + " " + (item.getLNa() != null ? item.getLNa() : "");
            }
            setText(1, item.getStuRollNo() != null ? item.getStuRollNo() : "-");
            setText(2, name.trim());
            String status = "";
            // Only the first matching status shows: suspended, then leave with its type, then late
            // with the in time.
            if (Boolean.TRUE.equals(item.getSuspendedStud())) {
                status = getString(R.string.student_suspended);
            } else if (item.getLeaveSt() != null) {
                status = item.getLeaveSt() + (item.getLvTy() != null ? " (" + item.getLvTy() + ")" : "");
            } else if ("true".equalsIgnoreCase(item.getIsLateAtt())) {
                status = getString(R.string.late_in, item.getInTime() != null ? item.getInTime() : "");
            }
            setText(3, status);
            // An empty status hides the row's status line.
            textView(3).setVisibility(status.isEmpty() ? View.GONE : View.VISIBLE);
            TextView mark = textView(4);
            mark.setText(item.isPresent() ? R.string.present_short : R.string.absent_short);
            mark.setBackgroundResource(item.isPresent() ? R.drawable.circle_filled_present : R.drawable.circle_filled_absent);
            // Locked rows are dimmed to 40 percent opacity.
            mark.setAlpha(isLocked(item) ? 0.4f : 1f);
            if (item.getPhotoImgID() != null) {
                // The avatar URL is the avatar base URL followed by the photo id, with the default
                // picture shown while loading and on failure.
                Picasso.with(getActivity())
                        .load(bootstrapApplication.getUrlGetAvatar() + item.getPhotoImgID())
                        .placeholder(R.drawable.default_profile)
                        .error(R.drawable.default_profile)
                        .transform(new CircleTransformPicasso())
                        .into(imageView(0));
            } else {
                // Setting the default image here keeps a recycled row from showing another
                // student's photo.
                imageView(0).setImageResource(R.drawable.default_profile);
            }
        }
    }
}
