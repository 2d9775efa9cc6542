/*
 * Builds and submits one ad-hoc homework for the class passed to getInstance. onCreate reads the
 * class and starts a background fetch of its subjects into the session preferences, where the
 * subject dialog reads them. The dialog's choice comes back over the bus as an
 * AdhocAssignmentSubjectEvent, which sets subID. Due date and optional time live in dueDate,
 * dueHour and dueMinute and are drawn by showDue, and each uploaded image arrives as an
 * ImageUploadEvent that adds to attachments. onAssign checks the required fields and the network,
 * serialises the form with getPostQuery, posts it off the main thread and clears the form on
 * success.
 */
package com.milevel.camuapp.ui.assignment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.assignment.AdhocAttachment;
import com.milevel.camuapp.core.models.assignment.AdhocHWResultWrapper;
import com.milevel.camuapp.core.models.assignment.AttachmentPostQuery;
import com.milevel.camuapp.events.AdhocAssignmentSubjectEvent;
import com.milevel.camuapp.events.ImageUploadEvent;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.ImageUpload;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionRequester;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Ad-hoc homework for the class: subject (AdhocSubjectDialogFragment), title, content, due date
 * with an optional time, and picked images uploaded as attachments; "Assign" creates the homework
 * and assigns it to the class.
 */
public class AdhocAssignmentFragment extends Fragment {

    public static final String TAG = "ADHOCASSIGNMENTFRAGMENT";
    /**
     * Argument key under which getInstance stores the serialized class identifiers.
     */
    public static final String NAME = "name";
    /**
     * Where the class subjects are cached; AdhocSubjectDialogFragment reads the same key.
     */
    public static final String SUBJECTS = "subject_list";
    /**
     * Attachment type of files the server hands out by URL.
     */
    public static final String ATTACHMENT_TYPE_URL = "c";

    /**
     * Filled by Injector.inject in onCreate; loadSubjects uses it from its background thread.
     */
    @Inject
    public BootstrapServiceProvider serviceProvider;

    /**
     * Class identifiers read from the arguments; when no arguments are set it stays null and
     * loadSubjects fetches nothing.
     */
    public EnterpriseNames enterpriseNames;
    /**
     * These initializers run when the fragment is constructed, so the application instance must
     * already exist by then.
     */
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Session preferences shared with AdhocSubjectDialogFragment: they hold the cached subjects,
     * the dialog's checked position and the isFE flag that getPostQuery sends.
     */
    public SharedPreferences pref = bootstrapApplication.getSessionSharedPreferences();
    public Bus bus = bootstrapApplication.getBus();

    /**
     * Set only by the subject event; while it is null onAssign refuses to submit.
     */
    private String subID;
    /**
     * Null until a date is picked and again after clearForm; only its date fields are ever
     * formatted, for display and for the request.
     */
    private Calendar dueDate;
    /**
     * -1 in both fields means no time; getDueTime tests only dueHour, so every write sets the two
     * fields together.
     */
    private int dueHour = -1;
    private int dueMinute = -1;
    /**
     * One list for the whole form: clearForm empties it in place, and getPostQuery sends a copy of
     * it.
     */
    private final ArrayList<AdhocAttachment> attachments = new ArrayList<>();

    public Button subjectButton;
    private EditText edtTitle;
    private EditText edtContent;
    private TextView txtDueDate;
    private TextView txtDueTime;
    private LinearLayout layoutAttachments;
    private Button btnAssign;

    /**
     * Keeps the class in the arguments so that a fragment recreated by the framework can read it
     * again in onCreate.
     */
    public static AdhocAssignmentFragment getInstance(EnterpriseNames enterpriseNames) {
        AdhocAssignmentFragment fragment = new AdhocAssignmentFragment();
        Bundle args = new Bundle();
        args.putSerializable(NAME, enterpriseNames);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadSubjects, whose background task calls serviceProvider.
        Injector.inject(this);
        if (getArguments() != null)
            enterpriseNames = (EnterpriseNames) getArguments().getSerializable(NAME);
        loadSubjects();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subject picks and upload results arrive between attach and detach.
        bus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
        // The next subject dialog opens with nothing checked.
        pref.edit().putInt(AdhocSubjectDialogFragment.POSITION_TAG, -1).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_adhoc, container, false);
        subjectButton = (Button) view.findViewById(R.id.subjectButton);
        edtTitle = (EditText) view.findViewById(R.id.edtAdhocTitle);
        edtContent = (EditText) view.findViewById(R.id.edtAdhocContent);
        txtDueDate = (TextView) view.findViewById(R.id.txtAdhocDueDate);
        txtDueTime = (TextView) view.findViewById(R.id.txtAdhocDueTime);
        layoutAttachments = (LinearLayout) view.findViewById(R.id.layoutAdhocAttachments);
        btnAssign = (Button) view.findViewById(R.id.btnAdhocAssign);
        Button btnAttach = (Button) view.findViewById(R.id.btnAdhocAttach);

        // Down-arrow icon drawn at the end side of the subject button, in the secondary text
        // colour and sized from a dimension resource.
        IconicsDrawable icon = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_down)
                .color(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText2))
                .sizePx((int) getResources().getDimension(R.dimen.default_selection_btn_icon_size));
        subjectButton.setCompoundDrawablesRelative(null, null, icon, null);
        subjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen subject does not come back through a callback; it arrives as an
                // AdhocAssignmentSubjectEvent on the bus.
                new AdhocSubjectDialogFragment().show(getActivity().getSupportFragmentManager(), "adhoc_assign_frag");
            }
        });
        txtDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDueDate();
            }
        });
        txtDueTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDueTime();
            }
        });
        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageUpload reads the picked image from its file, so reading images must be allowed.
                PermissionRequester readImages = new PermissionRequester(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
                // Without the permission the handler only asks for it and returns, so the user
                // taps Attach again once it is granted.
                if (!readImages.hasPermission()) {
                    readImages.openGetPermissiondialog();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back in onActivityResult under the same request code.
                startActivityForResult(intent, ImageUpload.IMAGE_PICKER_SELECT);
            }
        });
        btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAssign();
            }
        });
        // The fields outlive the view, so a view built again shows the date, time and attachments
        // already chosen.
        showDue();
        showAttachments();
        return view;
    }

    /**
     * Fetches the class subjects in the background and caches the raw answer under SUBJECTS.
     */
    public void loadSubjects() {
        // Without a class there is nothing to ask for, and any cached subjects are left as they
        // are.
        if (enterpriseNames == null)
            return;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Null once the fragment is detached; the permission check then counts as not
                // granted.
                Activity activity = getActivity();
                boolean allSubjects = activity != null
                        && PermissionUtil.isGotPermission(activity.getApplicationContext(), "andrd_canseeallsubjts");
                // Sent as an empty string when nobody is logged in or the login has no id.
                String staffId = bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null
                        ? bootstrapApplication.getLogin().getId() : "";
                // Hand-built JSON: seven quoted pairs take fourteen arguments, the bare %s takes
                // the ready-made Origins pair, and two more pairs take four, so nineteen arguments
                // make ten members.
                String postQuery = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",%s,\"%s\":\"%s\",\"%s\":\"%s\"}",
                        "InId", enterpriseNames.getInId(),
                        "CrID", enterpriseNames.getCrID(),
                        "DeptID", enterpriseNames.getDepID(),
                        "PrID", enterpriseNames.getPrID(),
                        "SemID", enterpriseNames.getSemID(),
                        "SecID", enterpriseNames.getSecID(),
                        "AcYr", enterpriseNames.getAcYr(),
                        "\"Origins\" : \"AsgmtTracker\"",
                        "StaffId", staffId,
                        "isAllSubj", allSubjects ? "Yes" : "No");
                try {
                    // A null answer and a thrown exception both fall through to removing the cache
                    // below.
                    String subjects = serviceProvider.getService(activity).getSubjectsForClass(postQuery);
                    if (subjects != null) {
                        // Stored as the raw answer text; the subject dialog reads this key.
                        pref.edit().putString(SUBJECTS, subjects).apply();
                        return null;
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Subjects cached for another class must not be offered for this one.
                pref.edit().remove(SUBJECTS).apply();
                return null;
            }
        }.execute();
    }

    @Subscribe
    public void onAdhocAssignmentSubjectEvent(AdhocAssignmentSubjectEvent event) {
        // Stored even before the view exists, so the choice still counts for onAssign.
        subID = event.getSubID();
        if (subjectButton != null) {
            subjectButton.setText(event.getSubName());
            // Clears the error that onAssign sets when no subject has been chosen.
            subjectButton.setError(null);
        }
    }

    private void pickDueDate() {
        // The dialog opens on the date picked earlier, or on today when none has been picked.
        Calendar initial = dueDate != null ? dueDate : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months are zero-based, as Calendar.set expects; the time of day stays
                // that of the moment the date was picked.
                picked.set(year, month, dayOfMonth);
                dueDate = picked;
                txtDueDate.setError(null);
                showDue();
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        // Homework is due today at the earliest.
        dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        dialog.show();
    }

    /**
     * 24-hour dialog that opens on the time chosen earlier, or on the current time when none has
     * been chosen.
     */
    private void pickDueTime() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                dueHour = hourOfDay;
                dueMinute = minute;
                showDue();
            }
        }, dueHour >= 0 ? dueHour : now.get(Calendar.HOUR_OF_DAY), dueMinute >= 0 ? dueMinute : now.get(Calendar.MINUTE), true);
        // Neutral button that drops the time, so getDueTime returns null and the homework carries
        // only a date.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.adhoc_without_time), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dueHour = -1;
                dueMinute = -1;
                showDue();
            }
        });
        dialog.show();
    }

    private String getDueTime() {
        // Zero-padded 24-hour text, for example hour 9 and minute 5 give "09:05"; null when no
        // time is set.
        return dueHour >= 0 ? String.format("%02d:%02d", dueHour, dueMinute) : null;
    }

    private void showDue() {
        // Called before onCreateView has found the views; onCreateView calls it again once they
        // exist.
        if (txtDueDate == null)
            return;
        if (dueDate != null)
            txtDueDate.setText(new CamuSimpleDateFormat("dd-MMM-yyyy").format(dueDate.getTime()));
        else
            txtDueDate.setText(R.string.adhoc_pick_date);
        String time = getDueTime();
        txtDueTime.setText(time != null ? time : getString(R.string.adhoc_without_time));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results with no image URI are ignored.
        if (requestCode == ImageUpload.IMAGE_PICKER_SELECT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Uploads at once; the result comes back as an ImageUploadEvent.
            new ImageUpload(getActivity(), bus, bootstrapApplication.getURL_ATTACHMENT_UPLOAD(), data);
        }
    }

    @Subscribe
    public void onImageUploadEvent(ImageUploadEvent event) {
        // A failed upload only shows a message; nothing is added to the list.
        if (!event.isUploaded()) {
            NetworkUtil.showErrorMsg(getActivity(), R.string.adhoc_attachment_failed, "");
            return;
        }
        AdhocAttachment attachment = new AdhocAttachment();
        attachment.setT(ATTACHMENT_TYPE_URL);
        // Built from the upload URL and the file id: with file id 42 the URL is the upload URL
        // followed by "/42".
        attachment.setUrl(bootstrapApplication.getURL_ATTACHMENT_UPLOAD() + "/" + event.getFileID());
        attachment.setAttchName(event.getFileName());
        attachments.add(attachment);
        showAttachments();
    }

    /**
     * Rebuilds every row on each call from the attachments list, which keeps the layout and the
     * list in step.
     */
    private void showAttachments() {
        if (layoutAttachments == null)
            return;
        layoutAttachments.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(layoutAttachments.getContext());
        for (final AdhocAttachment attachment : attachments) {
            View row = inflater.inflate(R.layout.adhoc_attachment_item, layoutAttachments, false);
            ((TextView) row.findViewById(R.id.txtAttachmentName)).setText(attachment.getAttchName());
            row.findViewById(R.id.btnRemoveAttachment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes this entry out of the list and redraws, which also hides the layout
                    // when it was the last one.
                    attachments.remove(attachment);
                    showAttachments();
                }
            });
            layoutAttachments.addView(row);
        }
        // An empty list hides the whole section.
        layoutAttachments.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Body of the ad-hoc homework: the class, the staff member, subject, title, content, due date
     * (yyyy-MM-dd, optional end time HH:mm), today as assigned date and the attachments.
     */
    public String getPostQuery(String title, String content) {
        DateFormat serverDate = new CamuSimpleDateFormat("yyyy-MM-dd");
        AttachmentPostQuery postQuery = new AttachmentPostQuery();
        postQuery.setInId(enterpriseNames.getInId());
        postQuery.setPrID(enterpriseNames.getPrID());
        postQuery.setCrID(enterpriseNames.getCrID());
        postQuery.setDeptID(enterpriseNames.getDepID());
        postQuery.setSemID(enterpriseNames.getSemID());
        postQuery.setSecID(enterpriseNames.getSecID());
        postQuery.setAcYr(enterpriseNames.getAcYr());
        // Left unset without a login; Gson leaves null fields out of its output by default, as it
        // also does with EndTme when no time is chosen.
        if (bootstrapApplication.getLogin() != null)
            postQuery.setStaffID(bootstrapApplication.getLogin().getId());
        postQuery.setSubID(subID);
        postQuery.setTitle(title);
        postQuery.setContent(content);
        postQuery.setAssgnDueDt(serverDate.format(dueDate.getTime()));
        // The assigned date is the device's current date.
        postQuery.setAssgndDt(serverDate.format(Calendar.getInstance().getTime()));
        postQuery.setEndTme(getDueTime());
        // Assigned to the whole class at once.
        postQuery.setIsAssignTo("true");
        // A copy, so later edits to the form's list do not change this query.
        postQuery.setAttachments(new ArrayList<>(attachments));
        postQuery.setIsFE(pref.getBoolean("isFE", false));
        return new Gson().toJson(postQuery);
    }

    /**
     * Every check runs before returning, so each missing field shows its own error at once;
     * content may be empty.
     */
    public void onAssign() {
        String title = edtTitle.getText().toString().trim();
        String content = edtContent.getText().toString().trim();
        boolean valid = true;
        if (subID == null) {
            subjectButton.setError(getString(R.string.select_subject));
            valid = false;
        }
        if (title.isEmpty()) {
            edtTitle.setError(getString(R.string.adhoc_enter_title));
            valid = false;
        }
        if (dueDate == null) {
            txtDueDate.setError(getString(R.string.adhoc_pick_date));
            valid = false;
        }
        if (!valid) {
            NetworkUtil.showErrorMsg(getActivity(), R.string.adhoc_fill_required, "");
            return;
        }
        // Nothing is built or sent while the device is offline.
        if (!NetworkUtil.isInternetAvailable()) {
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return;
        }
        // Built on the main thread before the task starts, so the request holds the form as it was
        // when Assign was tapped.
        final String body = getPostQuery(title, content);
        final Activity activity = getActivity();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                NetworkUtil.showProgressMsg(activity);
                // Kept disabled while the request runs, so the same homework cannot be sent twice.
                btnAssign.setEnabled(false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Sends the JSON body; it counts as assigned only when the HTTP status is OK
                    // and the answer has output data.
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_ADHOC_ASSIGNMENT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(body);
                    if (request.ok()) {
                        AdhocHWResultWrapper response = new Gson().fromJson(Strings.toString(request.buffer()), AdhocHWResultWrapper.class);
                        return response != null && response.getOutput() != null && response.getOutput().getData() != null;
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean assigned) {
                // The progress message is hidden even when the fragment has gone; its views are
                // touched only while it is still added.
                NetworkUtil.hideProgressMsg(activity);
                if (!isAdded())
                    return;
                btnAssign.setEnabled(true);
                if (assigned) {
                    NetworkUtil.showSuccessMsg(activity, R.string.sucessfully_assigned, "");
                    // The subject is kept, so the next homework for the same subject needs no new
                    // pick.
                    clearForm();
                } else {
                    NetworkUtil.showErrorMsg(activity, R.string.failed_to_assign, "");
                }
            }
        }.execute();
    }

    /**
     * Resets everything except the subject, then redraws the due date and the attachment list.
     */
    private void clearForm() {
        edtTitle.setText("");
        edtContent.setText("");
        dueDate = null;
        dueHour = -1;
        dueMinute = -1;
        attachments.clear();
        showDue();
        showAttachments();
    }
}
