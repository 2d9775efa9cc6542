/*
 * Runs mark entry in three stages. On view creation loadSubjects fetches the schedule and its
 * subjects. Picking a subject, either directly or through ExamSubjectDialogFragment via the
 * SubjectDialogInterface methods, sets position and starts loadStudents. postResult then sends the
 * marks and reloads. The students list is shared by the adapter, the entry panel (currentStudent)
 * and the request builders, and every edit goes through applyMark or setAbsent, which flag the
 * student and dataChanged and refresh the rows. Whether marks may be edited is worked out again
 * from the subject, the loaded resultStatus and two permissions, and updateEntryState turns that
 * into enabled controls; each AsyncTask drops its result once the fragment is no longer added.
 */
package com.milevel.camuapp.ui.exams;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.exams.ExamListData;
import com.milevel.camuapp.core.models.exams.ExamResult;
import com.milevel.camuapp.core.models.exams.ExamSubjects;
import com.milevel.camuapp.core.models.exams.PostExamResult;
import com.milevel.camuapp.core.models.exams.PostQueryStudentList;
import com.milevel.camuapp.core.models.exams.StudentListData;
import com.milevel.camuapp.core.models.exams.StudentListWrapper;
import com.milevel.camuapp.core.models.exams.StudentsData;
import com.milevel.camuapp.core.models.exams.SubjectListData;
import com.milevel.camuapp.core.models.exams.SubjectListWrapper;
import com.milevel.camuapp.ui.dues.SearchTextWatcher;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Mark entry for one exam schedule of a class: pick a subject of the schedule, then enter each
 * student's mark or absence in the entry panel (the list shows every student; search by name or
 * roll number, or show only students without marks), save, and finalize.
 * Finalized marks can be changed only with "andrd_caneditfinalizedmark", and marks after the
 * subject's cut-off date only with "andrd_caneditpostcutoffresult"; without them the screen is
 * read-only, and the server is asked to keep its own checks (isEdit false, CheckCutOfDt true).
 */
public class ExamResultEntryFragment extends Fragment implements SubjectDialogInterface {

    public static final String TAG = "ExamResultEntryFragment";
    /**
     * Argument key, the same string ExamListActivity and ExamListFragment use for the class.
     */
    public static final String ENT = "ent";
    public static final String SCHEDULE_ID = "SchdlId";
    public static final String EXAM_TYPE_ID = "ExTypeId";
    public static final String EXAM_TYPE_NAME = "ExTypeNm";
    public static final String EXAM_TYPE = "Type";
    public static final String PERM_EDIT_FINALIZED = "andrd_caneditfinalizedmark";
    public static final String PERM_EDIT_POST_CUT_OFF = "andrd_caneditpostcutoffresult";
    /**
     * Result status of finalized marks.
     */
    public static final String RESULT_FINALIZED = "F";
    /**
     * srcTyp of results entered in this app.
     */
    public static final String SOURCE_APP = "A";

    /**
     * Application instance that supplies the URLs, the session preferences, the login and the
     * context for permission checks.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    private EnterpriseNames enterpriseNames;
    private String scheduleId;
    private String examTypeId;
    private String examTypeName;
    private String examType;

    /**
     * Schedule returned by loadSubjects; only its creation time is passed on, in the student
     * query.
     */
    private SubjectListData schedule;
    /**
     * Subjects of the schedule, replaced as a whole by loadSubjects; the subject dialog reads and
     * indexes this list.
     */
    private List<ExamSubjects> subjects = new ArrayList<>();
    /**
     * Index of the picked subject; -1, or any index outside subjects, means no subject is picked
     * (see getSelectedSubject).
     */
    private int position = -1;
    /**
     * Set by any mark or absence change and by the dialog through setDataChanged; cleared after a
     * student load or a successful post.
     */
    private boolean dataChanged = false;

    private List<StudentsData> students = new ArrayList<>();
    /**
     * Status from the last student load. It overrides the subject's own status in isFinalized and
     * is null until a load finishes.
     */
    private String resultStatus;
    /**
     * Student shown in the entry panel; moveToNextStudent compares it by identity with the
     * adapter's rows.
     */
    private StudentsData currentStudent;
    private ExamResultEntryAdapter adapter;
    /**
     * Kept so that showStudents can detach the old watcher before it clears the search text.
     */
    private SearchTextWatcher searchTextWatcher;

    private Button btnSubject;
    private TextView txtSubjectDetails;
    private TextView txtEditStatus;
    private View layoutMarkEntry;
    private TextView txtStudentName;
    private TextView txtStudentRollNo;
    private EditText edtMark;
    private CheckBox chkAbsent;
    private Button btnNextStudent;
    private EditText edtSearch;
    private CheckBox chkNoMarks;
    private ListView listStudents;
    private TextView txtEmpty;
    private ProgressBar pbLoading;
    private Button btnSave;
    private Button btnFinalize;

    /**
     * Only the schedule's id and exam type fields go into the arguments, not the whole row.
     */
    public static ExamResultEntryFragment newInstance(EnterpriseNames enterpriseNames, ExamListData examListData) {
        ExamResultEntryFragment fragment = new ExamResultEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ENT, enterpriseNames);
        args.putString(SCHEDULE_ID, examListData.get_id());
        args.putString(EXAM_TYPE_ID, examListData.getExTypeId());
        args.putString(EXAM_TYPE_NAME, examListData.getExTypeNm());
        args.putString(EXAM_TYPE, examListData.getExamType());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            enterpriseNames = (EnterpriseNames) args.getSerializable(ENT);
            scheduleId = args.getString(SCHEDULE_ID);
            examTypeId = args.getString(EXAM_TYPE_ID);
            examTypeName = args.getString(EXAM_TYPE_NAME);
            examType = args.getString(EXAM_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_result_entry, container, false);
        btnSubject = (Button) view.findViewById(R.id.btnSubject);
        txtSubjectDetails = (TextView) view.findViewById(R.id.txtSubjectDetails);
        txtEditStatus = (TextView) view.findViewById(R.id.txtEditStatus);
        layoutMarkEntry = view.findViewById(R.id.layoutMarkEntry);
        txtStudentName = (TextView) view.findViewById(R.id.txtStudentName);
        txtStudentRollNo = (TextView) view.findViewById(R.id.txtStudentRollNo);
        edtMark = (EditText) view.findViewById(R.id.edtMark);
        chkAbsent = (CheckBox) view.findViewById(R.id.chkAbsent);
        btnNextStudent = (Button) view.findViewById(R.id.btnNextStudent);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        chkNoMarks = (CheckBox) view.findViewById(R.id.chkNoMarks);
        listStudents = (ListView) view.findViewById(R.id.listStudents);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnFinalize = (Button) view.findViewById(R.id.btnFinalize);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView txtExamName = (TextView) view.findViewById(R.id.txtExamName);
        txtExamName.setText(examTypeName);
        listStudents.setEmptyView(txtEmpty);

        btnSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubjectDialog();
            }
        });
        listStudents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The typed mark stays with its student; an invalid one keeps the panel.
                if (applyMark())
                    setMarksToScreen((StudentsData) parent.getItemAtPosition(pos));
            }
        });
        btnNextStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyMark())
                    moveToNextStudent();
            }
        });
        // IME Next or Done commits the mark and moves on, like the Next button. The event is
        // consumed even when the mark is invalid, so focus stays on the field with its error.
        edtMark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (applyMark())
                        moveToNextStudent();
                    return true;
                }
                return false;
            }
        });
        // Uses a click listener rather than a checked-change listener, so the setChecked call made
        // when a student is loaded doesn't count as an edit.
        chkAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAbsent(chkAbsent.isChecked());
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search replaces the "no marks" filter.
                if (s.length() > 0 && chkNoMarks.isChecked())
                    chkNoMarks.setChecked(false);
            }
        });
        // Unlike chkAbsent, this also reacts to setChecked from code. showStudents relies on that
        // to reset the filter, and onFinalize relies on it to apply the filter.
        chkNoMarks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filterNoMarks(isChecked);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        btnFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinalize();
            }
        });

        // showSubject first puts the panel into its no-subject state (position is still -1) while
        // the subjects load.
        showSubject();
        loadSubjects();
    }

    // ----------------------------------------------------------------- SubjectDialogInterface

    @Override
    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean isDataChanged) {
        this.dataChanged = isDataChanged;
    }

    @Override
    public List<ExamSubjects> getSubjects() {
        // Returns the list itself, not a copy, so the dialog indexes exactly what loadSubjects
        // stored.
        return subjects;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        // Storing the index shows nothing by itself; onDataSetChanged does the showing and the
        // loading.
        this.position = position;
    }

    /**
     * The picked subject changed: show it and load its students.
     */
    @Override
    public void onDataSetChanged() {
        showSubject();
        loadStudents();
    }

    // ----------------------------------------------------------------- subject

    private void showSubjectDialog() {
        // With no subjects the picker would be empty, so an error is shown instead.
        if (subjects.isEmpty()) {
            NetworkUtil.showErrorMsg(getActivity(), R.string.no_exam_subjects, "");
            return;
        }
        // Skips showing the picker once state is saved, when a fragment transaction is not
        // allowed. Also skips it when a picker with this tag is already showing, so no second one
        // stacks.
        if (!isStateSaved() && getChildFragmentManager().findFragmentByTag(ExamSubjectDialogFragment.TAG) == null)
            new ExamSubjectDialogFragment().show(getChildFragmentManager(), ExamSubjectDialogFragment.TAG);
    }

    public ExamSubjects getSelectedSubject() {
        // The index is range-checked, so -1 or an index past a shorter reloaded list yields null;
        // every caller treats null as no subject.
        return position >= 0 && position < subjects.size() ? subjects.get(position) : null;
    }

    private boolean isFinalized() {
        ExamSubjects subject = getSelectedSubject();
        // Status from the student load wins; before any load the subject's own status is used. For
        // example, a resultStatus of "F" counts as finalized whatever the subject says.
        String status = resultStatus != null ? resultStatus : (subject != null ? subject.getRsltStus() : null);
        return RESULT_FINALIZED.equals(status);
    }

    private boolean canEditFinalized() {
        return PermissionUtil.isGotPermission(bootstrapApplication, PERM_EDIT_FINALIZED);
    }

    private boolean canEditPostCutOff() {
        return PermissionUtil.isGotPermission(bootstrapApplication, PERM_EDIT_POST_CUT_OFF);
    }

    /**
     * Marks may be entered unless finalized or past the cut-off without the matching permission.
     */
    public boolean isEditable() {
        ExamSubjects subject = getSelectedSubject();
        if (subject == null)
            return false;
        // Both checks must pass. For example, a finalized subject with the edit-finalized
        // permission but a past cut-off and no post-cut-off permission is not editable.
        if (isFinalized() && !canEditFinalized())
            return false;
        return !subject.isCutOffDtPast() || canEditPostCutOff();
    }

    /**
     * True when the cut-off date (server date, a time part is ignored) lies before today.
     */
    private static boolean isCutOffDatePast(String cutOffDate) {
        // A missing or unparsable date counts as not past, so a bad date never blocks entry.
        if (TextUtils.isEmpty(cutOffDate))
            return false;
        Date cutOff;
        try {
            cutOff = DateUtils.getServerDateFormat().parse(cutOffDate);
        } catch (ParseException e) {
            return false;
        }
        // Compares against today's midnight. A cut-off at any time yesterday is past; a cut-off of
        // today is not.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return cutOff.before(today.getTime());
    }

    private void showSubject() {
        ExamSubjects subject = getSelectedSubject();
        // With no subject the labels are reset and the status hidden, and the entry state is still
        // updated so the buttons turn off.
        if (subject == null) {
            btnSubject.setText(R.string.select_subject);
            txtSubjectDetails.setText("");
            txtEditStatus.setVisibility(View.GONE);
            updateEntryState();
            return;
        }
        btnSubject.setText(ExamSubjectDialogFragment.getLabel(subject));
        StringBuilder details = new StringBuilder();
        if (subject.getExDate() != null)
            details.append(getString(R.string.exam_date_label, DateUtils.formatDateForDisplay(subject.getExDate()).isEmpty()
                    ? subject.getExDate() : DateUtils.formatDateForDisplay(subject.getExDate())));
        // Parts are joined with three spaces and a missing part is skipped; for example, a date
        // and a pass mark with no maximum give two parts.
        if (subject.getMaxMark() != null)
            details.append(details.length() > 0 ? "   " : "").append(getString(R.string.exam_max_mark_label, subject.getMaxMark()));
        if (subject.getPassMark() != null)
            details.append(details.length() > 0 ? "   " : "").append(getString(R.string.exam_pass_mark_label, subject.getPassMark()));
        txtSubjectDetails.setText(details.toString());

        String status = null;
        // Finalized takes precedence over the cut-off in the status line. Each message has an
        // editable variant when the matching permission is held.
        if (isFinalized()) {
            status = getString(canEditFinalized() ? R.string.exam_result_finalized_editable : R.string.exam_result_finalized);
        } else if (subject.isCutOffDtPast()) {
            status = getString(canEditPostCutOff() ? R.string.exam_cut_off_past_editable : R.string.exam_cut_off_past);
        }
        // The not-finalized note goes on its own line. isFinalized is checked again because
        // resultStatus may already say finalized while the subject's flag, set at load, still asks
        // for the note.
        if (subject.isShowRsltNotFinlsdMsg() && !isFinalized())
            status = (status != null ? status + "\n" : "") + getString(R.string.exam_result_not_finalized);
        txtEditStatus.setText(status);
        txtEditStatus.setVisibility(status != null ? View.VISIBLE : View.GONE);
        updateEntryState();
    }

    private void updateEntryState() {
        // Save needs students loaded; Finalize also needs the marks not yet finalized.
        boolean editable = isEditable();
        btnSave.setEnabled(editable && !students.isEmpty());
        btnFinalize.setEnabled(editable && !students.isEmpty() && !isFinalized());
        // Ineligible students stay read-only even on an editable subject. An absent student's mark
        // field stays disabled, since absence means no mark.
        boolean studentEditable = editable && currentStudent != null && !currentStudent.isInEligbl();
        chkAbsent.setEnabled(studentEditable);
        // currentStudent is read only when studentEditable is true, which implies it is non-null.
        edtMark.setEnabled(studentEditable && !currentStudent.isAbs());
        btnNextStudent.setEnabled(currentStudent != null);
        layoutMarkEntry.setVisibility(currentStudent != null ? View.VISIBLE : View.GONE);
    }

    // ----------------------------------------------------------------- mark entry

    /**
     * Loads a student into the entry panel (also called by the adapter after every filter with
     * the first row shown).
     */
    public void setMarksToScreen(StudentsData student) {
        // A valid mark typed for the student shown before stays with that student.
        if (currentStudent != null && student != currentStudent)
            applyMark();
        currentStudent = student;
        // A null student hides the panel, for example when a filter leaves no rows.
        if (student == null) {
            updateEntryState();
            return;
        }
        txtStudentName.setText(student.getStuName());
        txtStudentRollNo.setText(student.getStuRollNo());
        chkAbsent.setChecked(student.isAbs());
        edtMark.setError(null);
        // Absent, ineligible and unmarked students show an empty field; any other student shows
        // the stored text as it is.
        edtMark.setText(student.isAbs() || student.isInEligbl() || student.getMark() == null ? "" : student.getMark());
        updateEntryState();
        // Focus goes to the mark field only when it accepts input, and the cursor is placed after
        // the text already shown.
        if (edtMark.isEnabled()) {
            edtMark.requestFocus();
            edtMark.setSelection(edtMark.getText().length());
        }
    }

    /**
     * Takes the typed mark into the current student. An empty field clears the mark. Returns
     * false (with the reason on the field) when the mark is not a number from 0 to the maximum.
     */
    private boolean applyMark() {
        // With no student, or with the field disabled (read-only subject, ineligible or absent
        // student), the call counts as success, so navigation still works.
        if (currentStudent == null || !edtMark.isEnabled())
            return true;
        String text = edtMark.getText().toString().trim();
        String oldMark = currentStudent.getMark();
        // Clearing counts as a change only when a mark was stored; clearing an already empty field
        // changes nothing.
        if (text.isEmpty()) {
            if (!TextUtils.isEmpty(oldMark)) {
                currentStudent.setMark(null);
                currentStudent.setMarkSet(false);
                markChanged();
            }
            return true;
        }
        double mark;
        try {
            // Double parsing accepts decimals such as 12.5. Text such as "12a" fails and keeps the
            // panel on this student.
            mark = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            edtMark.setError(getString(R.string.exam_invalid_mark));
            return false;
        }
        // A subject is present here because the field is enabled only when isEditable found one.
        // If the maximum is missing or not a number, only the lower bound applies. With a maximum
        // of "50", 50 is accepted and 50.5 is rejected.
        Double maxMark = parseMark(getSelectedSubject().getMaxMark());
        if (mark < 0 || (maxMark != null && mark > maxMark)) {
            edtMark.setError(maxMark != null ? getString(R.string.exam_mark_out_of_range, getSelectedSubject().getMaxMark())
                    : getString(R.string.exam_invalid_mark));
            return false;
        }
        // The trimmed text is stored as typed, so "07" and "7" count as different marks. The same
        // text on a student whose mark was not yet set still counts as a change.
        if (!text.equals(oldMark) || !currentStudent.isMarkSet()) {
            currentStudent.setMark(text);
            currentStudent.setMarkSet(true);
            markChanged();
        }
        return true;
    }

    /**
     * Returns null for a missing or non-numeric maximum, which turns off the upper-bound check.
     */
    private static Double parseMark(String mark) {
        try {
            return mark != null ? Double.valueOf(mark) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void setAbsent(boolean absent) {
        if (currentStudent == null)
            return;
        // Ticking absent counts as entered (markSet true) with no mark. Unticking leaves the
        // student without a mark until one is typed.
        currentStudent.setAbs(absent);
        if (absent) {
            currentStudent.setMark(null);
            currentStudent.setMarkSet(true);
            edtMark.setText("");
            edtMark.setError(null);
        } else {
            currentStudent.setMarkSet(false);
        }
        // updateEntryState then enables or disables the mark field to match the new absence.
        markChanged();
        updateEntryState();
    }

    private void markChanged() {
        // Sets the per-student flag for the adapter and the screen-wide flag exposed through
        // isDataChanged.
        currentStudent.setMarkChanged(true);
        dataChanged = true;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void moveToNextStudent() {
        if (adapter == null || currentStudent == null)
            return;
        // Walks the adapter's current, possibly filtered, rows by identity. On the last row
        // nothing moves. A student no longer among the rows, for example one filtered out, jumps
        // to the first row.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (adapter.getItem(i) == currentStudent) {
                if (i + 1 < count) {
                    setMarksToScreen(adapter.getItem(i + 1));
                    listStudents.smoothScrollToPosition(i + 1);
                }
                return;
            }
        }
        if (count > 0)
            setMarksToScreen(adapter.getItem(0));
    }

    private void filterNoMarks(boolean noMarksOnly) {
        if (adapter == null)
            return;
        if (noMarksOnly) {
            // Search and the no-marks filter exclude each other, so the search text is cleared
            // before filtering by the NO_MARKS token.
            if (edtSearch.length() > 0)
                edtSearch.setText("");
            adapter.getFilter().filter(ExamResultEntryAdapter.NO_MARKS);
        } else {
            // Unticking goes back to filtering by whatever search text is present; empty text
            // shows every student.
            adapter.getFilter().filter(edtSearch.getText().toString());
        }
    }

    private int countWithoutMarks() {
        int count = 0;
        for (StudentsData student : students) {
            // Counts over all loaded students, not just the filtered rows, and never counts
            // ineligible ones. For example, 30 students with 2 ineligible and 25 marked or absent
            // give 3.
            if (!student.isInEligbl() && !student.isMarkSet())
                count++;
        }
        return count;
    }

    // ----------------------------------------------------------------- requests

    private void setLoading(boolean loading) {
        pbLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private PostQueryStudentList getStudentListQuery(ExamSubjects subject) {
        PostQueryStudentList query = new PostQueryStudentList();
        query.setInId(enterpriseNames.getInId());
        query.setPrID(enterpriseNames.getPrID());
        query.setCrID(enterpriseNames.getCrID());
        query.setDeptID(enterpriseNames.getDepID());
        query.setSemID(enterpriseNames.getSemID());
        query.setSecID(enterpriseNames.getSecID());
        query.setAcYr(enterpriseNames.getAcYr());
        // Schedule and exam type fields come from the arguments; the fields below come from the
        // picked subject.
        query.setSchdlId(scheduleId);
        query.setExTypeId(examTypeId);
        query.setType(examType);
        // The creation time is sent only once the schedule has loaded.
        if (schedule != null)
            query.setCrAt(schedule.getCrAt());
        query.setStFl(subject.getStFl());
        query.setExSubjId(subject.getExSubjId());
        query.setMExSubjId(subject.getMExSubjId());
        query.setMExId(subject.getMExId());
        query.setSubExID(subject.get_id());
        query.setSubjId(subject.getSubjId());
        query.setRegultnID(subject.getRegultnID());
        // The regulation flag is true exactly when a regulation id is present.
        query.setRgltn(subject.getRegultnID() != null);
        // isFE is read from the session preferences and is false when it was never stored.
        query.setFE(bootstrapApplication.getSessionSharedPreferences().getBoolean("isFE", false));
        setPermissionFlags(query, null, subject);
        return query;
    }

    /**
     * isEdit asks the server for finalized marks to edit (only with PERM_EDIT_FINALIZED);
     * CheckCutOfDt false lets it accept marks after the cut-off (only with PERM_EDIT_POST_CUT_OFF).
     */
    private void setPermissionFlags(PostQueryStudentList query, PostExamResult result, ExamSubjects subject) {
        // isFinalized falls back to the subject's status before a student load. For example, a
        // finalized subject with the permission gives isEdit true.
        boolean edit = isFinalized() && canEditFinalized();
        // CheckCutOfDt stays true unless the cut-off is past and the permission is held. For
        // example, a cut-off that is not past gives true even with the permission.
        boolean checkCutOff = !(subject.isCutOffDtPast() && canEditPostCutOff());
        if (query != null) {
            query.setEdit(edit);
            query.setCheckCutOfDt(checkCutOff);
        }
        if (result != null) {
            result.setEdit(edit);
            result.setCheckCutOfDt(checkCutOff);
        }
    }

    private PostExamResult getExamResult(ExamSubjects subject, String status) {
        PostExamResult result = new PostExamResult();
        result.setInId(enterpriseNames.getInId());
        result.setPrID(enterpriseNames.getPrID());
        result.setCrID(enterpriseNames.getCrID());
        result.setDeptID(enterpriseNames.getDepID());
        result.setSemID(enterpriseNames.getSemID());
        result.setSecID(enterpriseNames.getSecID());
        result.setAcYr(enterpriseNames.getAcYr());
        // The creator id is set only when a login is present.
        if (bootstrapApplication.getLogin() != null)
            result.setCrBy(bootstrapApplication.getLogin().getId());
        result.setSrcTyp(SOURCE_APP);
        result.setSchdlId(scheduleId);
        result.setExTypeId(examTypeId);
        result.setExTypeNm(examTypeName);
        result.setType(examType);
        result.setAssTyp(subject.getAssTyp());
        result.setMaxMark(subject.getMaxMark());
        result.setPassMark(subject.getPassMark());
        result.setExSubjNm(subject.getExSubjNm());
        result.setExSubjId(subject.getExSubjId());
        result.setMExNm(subject.getMExNm());
        result.setMExId(subject.getMExId());
        result.setMExOdr(subject.getMExOdr());
        result.setMExSubjId(subject.getMExSubjId());
        result.setSubjId(subject.getSubjId());
        result.setExDate(subject.getExDate());
        result.setExCode(subject.getExCode());
        result.setStFl(subject.getStFl());
        result.setSubExID(subject.get_id());
        result.setSubExOdr(subject.getSubExOdr());
        // Save passes the loaded resultStatus, which may be null; finalize passes
        // RESULT_FINALIZED.
        result.setRsltStus(status);
        result.setUpload(false);
        setPermissionFlags(null, result, subject);
        // Ineligible students get no marks.
        List<StudentsData> eligible = new ArrayList<>();
        for (StudentsData student : students) {
            if (!student.isInEligbl())
                eligible.add(student);
        }
        result.setStudents(eligible);
        return result;
    }

    /**
     * GET the schedule with its subjects; one subject is picked at once, several open the picker.
     */
    public void loadSubjects() {
        // Offline, only a notice is shown: the subjects stay as they were and no progress bar
        // starts.
        if (!NetworkUtil.isInternetAvailable()) {
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return;
        }
        new AsyncTask<Void, Void, SubjectListData>() {
            @Override
            protected void onPreExecute() {
                setLoading(true);
            }

            @Override
            protected SubjectListData doInBackground(Void... voids) {
                try {
                    // The schedule id is appended directly to the URL path.
                    HttpRequest request = HttpRequest.get(bootstrapApplication.getURL_LIST_OF_SUBJECTS() + scheduleId)
                            .header("token", "YOUR_API_TOKEN");
                    if (request.ok()) {
                        SubjectListWrapper wrapper = new Gson().fromJson(Strings.toString(request.buffer()), SubjectListWrapper.class);
                        if (wrapper != null && wrapper.getOutput() != null)
                            return wrapper.getOutput().getData();
                    }
                } catch (Exception e) {
                    // Any failure, from the network or from parsing, ends as null and shows the
                    // subjects error.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(SubjectListData data) {
                // The fragment may have left the screen while the request ran, and its views must
                // not be touched then.
                if (!isAdded())
                    return;
                setLoading(false);
                if (data == null) {
                    NetworkUtil.showErrorMsg(getActivity(), R.string.error_loading_exam_subjects, "");
                    return;
                }
                schedule = data;
                // A missing exams list becomes an empty one, so the picker shows the no-subjects
                // message.
                subjects = data.getExams() != null ? data.getExams() : new ArrayList<ExamSubjects>();
                for (ExamSubjects subject : subjects) {
                    // Cut-off flags are computed once here, against the day the subjects load.
                    subject.setCutOffDtPast(isCutOffDatePast(subject.getCtoffDt()));
                    subject.setShowRsltNotFinlsdMsg(subject.isCutOffDtPast()
                            && !RESULT_FINALIZED.equals(subject.getRsltStus()));
                }
                // The previous pick is dropped because old indices refer to the old list.
                position = -1;
                // One subject is picked and its students loaded at once. With zero subjects,
                // showSubjectDialog shows the error instead of a picker.
                if (subjects.size() == 1) {
                    position = 0;
                    onDataSetChanged();
                } else {
                    showSubject();
                    showSubjectDialog();
                }
            }
        }.execute();
    }

    /**
     * POST the subject's query; the list holds the eligible students followed by the ineligible.
     */
    public void loadStudents() {
        final ExamSubjects subject = getSelectedSubject();
        if (subject == null)
            return;
        // Offline, the old students are cleared and the panel emptied before the notice, so
        // another subject's marks are not left on screen.
        if (!NetworkUtil.isInternetAvailable()) {
            students = new ArrayList<>();
            resultStatus = null;
            showStudents();
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return;
        }
        // The body is built on the main thread before the task starts, from the subject captured
        // now.
        final String body = new Gson().toJson(getStudentListQuery(subject));
        new AsyncTask<Void, Void, StudentListWrapper>() {
            @Override
            protected void onPreExecute() {
                setLoading(true);
                // Clearing the students at the start hides the previous subject's rows while the
                // new ones load.
                students = new ArrayList<>();
                resultStatus = null;
                showStudents();
            }

            @Override
            protected StudentListWrapper doInBackground(Void... voids) {
                try {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_LIST_STUDENTS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(body);
                    if (request.ok())
                        return new Gson().fromJson(Strings.toString(request.buffer()), StudentListWrapper.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(StudentListWrapper wrapper) {
                // Compares the captured subject by identity with the current pick, so a response
                // for a subject the user has moved away from is dropped.
                if (!isAdded() || subject != getSelectedSubject())
                    return;
                setLoading(false);
                if (wrapper == null || wrapper.getOutput() == null) {
                    NetworkUtil.showErrorMsg(getActivity(), R.string.exam_error_loading_students, "");
                    return;
                }
                // The server's reason (e.g. a cut-off it enforces) goes under the title.
                if (wrapper.getOutput().getErrors() != null || wrapper.getOutput().getData() == null) {
                    // The server's message is used when the errors block has one; otherwise only
                    // the title is shown.
                    String reason = wrapper.getOutput().getErrors() != null ? wrapper.getOutput().getErrors().getMessage() : null;
                    NetworkUtil.showErrorMsg(getActivity(), R.string.exam_error_loading_students, reason != null ? reason : "");
                    return;
                }
                StudentListData data = wrapper.getOutput().getData();
                // From now on this status overrides the subject's own status in isFinalized.
                resultStatus = data.getRsltStus();
                List<StudentsData> list = new ArrayList<>();
                if (data.getStudents() != null)
                    list.addAll(data.getStudents());
                // Ineligible students are appended after the eligible ones; getExamResult leaves
                // them out of posts.
                if (data.getInEligStudtns() != null)
                    list.addAll(data.getInEligStudtns());
                for (StudentsData student : list) {
                    // Absent or with a mark counts as entered.
                    student.setMarkSet(student.isMarkSet() || student.isAbs() || !TextUtils.isEmpty(student.getMark()));
                    // Freshly loaded rows count as unchanged.
                    student.setMarkChanged(false);
                }
                students = list;
                // The screen now matches the server. showSubject runs again because the new
                // resultStatus may change the status text and whether marks can be edited.
                dataChanged = false;
                showSubject();
                showStudents();
            }
        }.execute();
    }

    private void showStudents() {
        // Without an adapter, clearing the filters below filters nothing of the old list.
        adapter = null;
        // currentStudent is cleared so that setMarksToScreen below does not apply a mark still
        // typed for the previous subject to its old student.
        currentStudent = null;
        // The old watcher is detached so that clearing the text below doesn't filter the old
        // adapter.
        if (searchTextWatcher != null)
            edtSearch.removeTextChangedListener(searchTextWatcher);
        edtSearch.setText("");
        chkNoMarks.setChecked(false);
        adapter = new ExamResultEntryAdapter(getActivity(), this, students);
        adapter.setOriginalData(students);
        listStudents.setAdapter(adapter);
        searchTextWatcher = new SearchTextWatcher(adapter);
        edtSearch.addTextChangedListener(searchTextWatcher);
        // The first student, an eligible one when any exist, opens in the panel; an empty list
        // hides the panel.
        setMarksToScreen(students.isEmpty() ? null : students.get(0));
    }

    public void onSave() {
        // The typed mark is committed first; an invalid one stops the save and leaves the error on
        // the field.
        if (!applyMark())
            return;
        if (!isEditable()) {
            NetworkUtil.showErrorMsg(getActivity(), R.string.exam_marks_not_editable, "");
            return;
        }
        // Save sends the current status, so finalized marks saved with the permission stay
        // finalized.
        postResult(bootstrapApplication.getURL_POST_EXAM_RESULT(), resultStatus, R.string.exam_marks_saved, R.string.exam_marks_save_failed);
    }

    /**
     * Every eligible student needs a mark or absence first; otherwise the students without marks
     * are shown.
     */
    public void onFinalize() {
        if (!applyMark())
            return;
        // Marks that are already finalized can't be finalized again, even with the edit
        // permission.
        if (!isEditable() || isFinalized()) {
            NetworkUtil.showErrorMsg(getActivity(), R.string.exam_marks_not_editable, "");
            return;
        }
        int withoutMarks = countWithoutMarks();
        if (withoutMarks > 0) {
            NetworkUtil.showErrorMsg(getActivity(), getString(R.string.exam_students_without_marks, withoutMarks), "");
            // Ticking the box narrows the list to those students through filterNoMarks.
            chkNoMarks.setChecked(true);
            return;
        }
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.exam_finalize)
                .setMessage(R.string.exam_finalize_confirm)
                .setPositiveButton(R.string.exam_finalize, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postResult(bootstrapApplication.getURL_POST_FINALIZE_EXAM_RESULT(), RESULT_FINALIZED,
                                R.string.exam_marks_finalized, R.string.exam_marks_finalize_failed);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * POST the marks of the current subject; on success the students are loaded again.
     */
    private void postResult(final String url, String status, final int successMessage, final int failureMessage) {
        // The subject is captured so the outcome applies to it even if the pick changes while
        // posting.
        final ExamSubjects subject = getSelectedSubject();
        if (subject == null)
            return;
        if (!NetworkUtil.isInternetAvailable()) {
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return;
        }
        // The body is built now from the students as they are; edits made while the post runs are
        // not sent.
        final String body = new Gson().toJson(getExamResult(subject, status));
        // The activity is captured so the progress message can still be hidden after the fragment
        // detaches.
        final Activity activity = getActivity();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                NetworkUtil.showProgressMsg(activity);
                // Both buttons are disabled while the post runs. A failure re-enables them through
                // updateEntryState, and on success the reload sets them again.
                btnSave.setEnabled(false);
                btnFinalize.setEnabled(false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    HttpRequest request = HttpRequest.post(url)
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(body);
                    if (request.ok()) {
                        ExamResult result = new Gson().fromJson(Strings.toString(request.buffer()), ExamResult.class);
                        // Success means an OK status whose response parses with output data;
                        // anything else counts as failure.
                        return result != null && result.getOutput() != null && result.getOutput().getData() != null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                NetworkUtil.hideProgressMsg(activity);
                // Progress is hidden before the isAdded check, so it never stays on screen.
                if (!isAdded())
                    return;
                if (saved) {
                    NetworkUtil.showSuccessMsg(activity, successMessage, "");
                    dataChanged = false;
                    // After finalizing, the subject itself is marked finalized, so it stays
                    // finalized if the reload fails or does not change resultStatus.
                    if (RESULT_FINALIZED.equals(status)) {
                        subject.setRsltStus(RESULT_FINALIZED);
                        subject.setShowRsltNotFinlsdMsg(false);
                    }
                    // The reload replaces students and resultStatus with the state the server
                    // saved.
                    loadStudents();
                } else {
                    NetworkUtil.showErrorMsg(activity, failureMessage, "");
                    // On failure the button states are restored from the unchanged data.
                    updateEntryState();
                }
            }
        }.execute();
    }
}
