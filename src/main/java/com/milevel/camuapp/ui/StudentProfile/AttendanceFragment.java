/*
 * Loads, on a background task, the daily attendance log and the last exam result of the student
 * set through setStudent and setStudentProgress, posting the same JSON query to both endpoints.
 * onCreateView binds the views, onActivityCreated starts load, and onPostExecute fills in the
 * overall and monthly attendance and the exam list, then hands the exam data to the host activity.
 * The two requests fail independently: each failure is recorded with Crashlytics and leaves its
 * own section empty. setStudent has to be called before the activity is created, or only the empty
 * placeholders are shown.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.studentprofile.ExamResultData;
import com.milevel.camuapp.core.models.studentprofile.ExamSchdlData;
import com.milevel.camuapp.core.models.studentprofile.JsonEntity;
import com.milevel.camuapp.core.models.studentprofile.StudentProgressStatus;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The "Attendance" tab of the student profile: the student's attendance this academic year
 * (overall and per month, from the daily attendance log) and the results of the last exam.
 * The exam data it loads also carries the student's exam schedules, which it hands to the
 * "Academic" tab (ProfileExSchdlFragment reads them from the host intent under "profileData").
 */
public class AttendanceFragment extends Fragment {

    /**
     * Key under which publish stores the exam data in the host intent; the academic tab must read
     * the same string.
     */
    public static final String PROFILE_DATA = "profileData";

    private final BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private Student student;
    /**
     * Optional; when it carries an institution or academic-year id, that id takes the place of the
     * student's own.
     */
    private StudentProgressStatus studentProgress;
    private OnFragmentInteractionListener mListener;

    private ProgressBar progressBar;
    private TextView txtOverallPercent;
    private TextView txtOverallDays;
    private LinearLayout monthlyAttendance;
    private TextView txtLastExamTitle;
    private LinearLayout lastExamList;
    private TextView emptyAttendance;
    private TextView emptyExam;

    public AttendanceFragment() {
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setStudentProgress(StudentProgressStatus studentProgress) {
        this.studentProgress = studentProgress;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_attendance, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        txtOverallPercent = (TextView) view.findViewById(R.id.txtOverallPercent);
        txtOverallDays = (TextView) view.findViewById(R.id.txtOverallDays);
        monthlyAttendance = (LinearLayout) view.findViewById(R.id.monthlyAttendance);
        txtLastExamTitle = (TextView) view.findViewById(R.id.txtLastExamTitle);
        lastExamList = (LinearLayout) view.findViewById(R.id.lastExamList);
        emptyAttendance = (TextView) view.findViewById(R.id.emptyAttendance);
        emptyExam = (TextView) view.findViewById(R.id.emptyExam);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
    }

    private String getQuery() {
        // Each id is chosen on its own. For example, progress data with an InId but a null AcYr
        // gives the progress InId and the student's academic year.
        String inId = studentProgress != null && studentProgress.getInId() != null ? studentProgress.getInId() : student.getInId();
        String acYr = studentProgress != null && studentProgress.getAcYr() != null ? studentProgress.getAcYr() : student.getAcyrID();
        // Gives {"InId":"…","AcYr":"…","StuID":"…"}; both requests send this same body.
        return String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
                "InId", inId, "AcYr", acYr, "StuID", student.get_id());
    }

    private void load() {
        // Without a student there is nothing to ask for, so both placeholders are shown and no
        // request is made.
        if (student == null) {
            progressBar.setVisibility(View.GONE);
            emptyAttendance.setVisibility(View.VISIBLE);
            emptyExam.setVisibility(View.VISIBLE);
            return;
        }
        // When offline, only the spinner is hidden; the empty views keep whatever visibility the
        // layout gives them.
        if (!NetworkUtil.isInternetAvailable()) {
            progressBar.setVisibility(View.GONE);
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return;
        }
        // Built once on the main thread before the task starts, so the background code reads only
        // this string, not the fragment's fields.
        final String query = getQuery();
        new AsyncTask<Void, Void, Void>() {
            // Written in doInBackground and read in onPostExecute; each stays null when its
            // request fails or returns something unexpected.
            private List<JsonEntity> days;
            private ProfileData profileData;

            @Override
            public Void doInBackground(Void... params) {
                // The first try block covers the attendance log. An exception here is caught, so
                // the exam request below still runs.
                try {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_GET_ATTENDANCELOG())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(query);
                    // The body is read before the status check; a non-OK status leaves days null.
                    String body = Strings.toString(request.buffer());
                    if (request.ok()) {
                        JsonElement root = new JsonParser().parse(body);
                        // Expects {"output":{"data":[…]}}. Any other shape leaves days null; if
                        // "output" is not an object, getAsJsonObject throws and the catch records
                        // it.
                        JsonObject output = root.isJsonObject() ? root.getAsJsonObject().getAsJsonObject("output") : null;
                        if (output != null && output.get("data") != null && output.get("data").isJsonArray()) {
                            JsonArray data = output.getAsJsonArray("data");
                            days = new Gson().fromJson(data, new TypeToken<List<JsonEntity>>() {
                            }.getType());
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                try {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_EXAMRESULT_STUDENT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(query);
                    String body = Strings.toString(request.buffer());
                    if (request.ok()) {
                        // Maps the body onto ExamResultDataWrapper; a parse error is caught and
                        // recorded, leaving profileData null.
                        ExamResultDataWrapper wrapper = new Gson().fromJson(body, ExamResultDataWrapper.class);
                        if (wrapper != null && wrapper.getOutput() != null) {
                            profileData = wrapper.getOutput().getData();
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The task can finish after the fragment is detached or its view destroyed;
                // updating views then would fail, so the results are dropped.
                if (!isAdded() || getView() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                showAttendance(days);
                showLastExam(profileData);
                // Publishing happens after display and only when exam data arrived; publish
                // ignores null.
                publish(profileData);
            }
        }.execute();
    }

    /**
     * Overall and per-month figures; months keep the order in which the log lists them.
     */
    private void showAttendance(List<JsonEntity> days) {
        // Cleared first so a later run does not add rows beside the old ones.
        monthlyAttendance.removeAllViews();
        if (days == null || days.isEmpty()) {
            emptyAttendance.setVisibility(View.VISIBLE);
            txtOverallPercent.setText("-");
            txtOverallDays.setText("");
            return;
        }
        emptyAttendance.setVisibility(View.GONE);
        // A LinkedHashMap keeps months in first-seen order. counts[0] is the number of logged days
        // and counts[1] the number of days present.
        Map<String, int[]> months = new LinkedHashMap<>();
        int present = 0;
        for (JsonEntity day : days) {
            // Days without a month are grouped under "-".
            String month = day.getMonths() != null ? day.getMonths() : "-";
            int[] counts = months.get(month);
            if (counts == null) {
                counts = new int[2];
                months.put(month, counts);
            }
            counts[0]++;
            if (day.isPresent()) {
                counts[1]++;
                present++;
            }
        }
        // For example, 18 present out of 20 logged days gives "90.0%" and "profile_days_present"
        // is filled with 18 and 20.
        txtOverallPercent.setText(percent(present, days.size()));
        txtOverallDays.setText(getString(R.string.profile_days_present, present, days.size()));
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Map.Entry<String, int[]> entry : months.entrySet()) {
            View row = inflater.inflate(R.layout.list_item_month_attendance, monthlyAttendance, false);
            int[] counts = entry.getValue();
            ((TextView) row.findViewById(R.id.txtMonth)).setText(entry.getKey());
            ((TextView) row.findViewById(R.id.txtMonthDays)).setText(getString(R.string.profile_days_present, counts[1], counts[0]));
            TextView percentView = (TextView) row.findViewById(R.id.txtMonthPercent);
            percentView.setText(percent(counts[1], counts[0]));
            // The colour threshold is 75%, checked in integers as present*4 >= total*3. 3 of 4
            // gives 12 >= 12, the present colour; 5 of 7 gives 20 >= 21, false, so the absent
            // colour (71.4%).
            percentView.setTextColor(ContextCompat.getColor(getActivity(),
                    counts[1] * 4 >= counts[0] * 3 ? R.color.attdnc_prsnt_val : R.color.attdnc_absnt_val));
            monthlyAttendance.addView(row);
        }
    }

    private static String percent(int part, int total) {
        // Locale.ENGLISH keeps "." as the decimal mark on every device; a zero total gives "-"
        // instead of dividing by zero.
        return total == 0 ? "-" : String.format(Locale.ENGLISH, "%.1f%%", part * 100f / total);
    }

    private void showLastExam(ProfileData profileData) {
        lastExamList.removeAllViews();
        // With no exam rows, the title drops the exam name and the placeholder is shown.
        if (profileData == null || profileData.getExams() == null || profileData.getExams().isEmpty()) {
            txtLastExamTitle.setText(R.string.profile_last_exam);
            emptyExam.setVisibility(View.VISIBLE);
            return;
        }
        emptyExam.setVisibility(View.GONE);
        txtLastExamTitle.setText(profileData.getExamTyNm() != null
                ? getString(R.string.profile_last_exam) + ": " + profileData.getExamTyNm()
                : getString(R.string.profile_last_exam));
        // The adapter only builds row views here. Each row is added to a plain LinearLayout, so
        // every row is created at once and none is recycled.
        ProfileLastExamAdapter adapter = new ProfileLastExamAdapter(LayoutInflater.from(getActivity()), profileData.getExams(), getActivity());
        for (int i = 0; i < adapter.getCount(); i++) {
            lastExamList.addView(adapter.getView(i, null, lastExamList));
        }
    }

    /**
     * Hands the exam data on to the host: the academic tab reads it from the host intent.
     */
    private void publish(ProfileData profileData) {
        FragmentActivity activity = getActivity();
        if (activity == null || profileData == null) {
            return;
        }
        // Stored as a Serializable extra, so ProfileData and the types in its lists must stay
        // serializable for the intent to be written out.
        activity.getIntent().putExtra(PROFILE_DATA, profileData);
        // The intent extra is always written; the direct setter is called only when the host is a
        // StudentProfileActivity.
        if (activity instanceof StudentProfileActivity) {
            ((StudentProfileActivity) activity).setProfileData(profileData);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only when the host implements the interface; otherwise onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A student's exam data: the exam schedules of the year (ExamSchdlData) and the results of
     * one exam (ExamTyNm, StDate, EdDate, Exams). Field names are the JSON keys.
     */
    public static class ProfileData implements Serializable {
        public String StDate;
        public String EdDate;
        public String ExamTyNm;
        public List<ExamResultData> Exams;
        public List<ExamSchdlData> ExamSchdlData = new ArrayList<>();

        public List<ExamSchdlData> getExamSchdlData() {
            // The field can still end up null, for example when the JSON holds null for it, so the
            // getter replaces it and callers never receive null.
            if (ExamSchdlData == null) {
                ExamSchdlData = new ArrayList<>();
            }
            return ExamSchdlData;
        }

        public String getStDate() {
            return StDate;
        }

        public String getEdDate() {
            return EdDate;
        }

        public String getExamTyNm() {
            return ExamTyNm;
        }

        public List<ExamResultData> getExams() {
            return Exams;
        }
    }

    /**
     * {"output":{"data":ProfileData}}
     */
    public static class ExamResultDataWrapper {
        /**
         * Filled by Gson from the "output" key; it is null when the key is missing.
         */
        private ExamResultDataOutput output;

        public ExamResultDataOutput getOutput() {
            return output;
        }
    }

    public static class ExamResultDataOutput {
        private ProfileData data;

        public ProfileData getData() {
            return data;
        }
    }
}
