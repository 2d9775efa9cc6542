/*
 * Fragment that lists assignments for the class described by its EnterpriseNames argument and lets
 * staff assign one with a due date and optional end time. On create it injects services and, when
 * a login id exists, fetches the class's subjects in the background and caches the raw JSON in
 * session preferences under SUBJECTS. The subject button opens NewSubjectDialogFragment, which
 * reads that cache and posts a NewAssignmentSubjectEvent on the Otto bus; the handler here builds
 * a filter with getPostQuery and restarts the list loader with it. Tapping a row opens a calendar
 * dialog and then a time dialog, and either assign choice posts assignQuery's JSON through
 * onAssign. Bus registration spans onAttach to onDetach, and the activity field set in onAttach is
 * used by the dialogs and progress messages.
 */
package com.milevel.camuapp.ui.assignment;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.assignment.AdhocResultWrapper;
import com.milevel.camuapp.core.models.assignment.NewAssignmentPostQuery;
import com.milevel.camuapp.core.models.assignment.NewAssignments;
import com.milevel.camuapp.events.NewAssignmentSubjectEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.timessquare.CalendarPickerView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class NewAssignmentFragment extends ItemListFragment<NewAssignments> {

    public static final String TAG = "NEWASSIGNMENTFRAGMENT";

    @Inject
    public BootstrapServiceProvider serviceProvider;
    @Inject
    public LogoutService logoutService;
    /**
     * Same key that NewSubjectDialogFragment reads as the literal "subject_list".
     */
    public static final String SUBJECTS = "subject_list";
    public EnterpriseNames enterpriseNames = null;
    public BootstrapFragmentActivity activity;
    public Bus bus = BootstrapApplication.getInstance().getBus();
    /**
     * Single instance created when the class loads; getInstance returns it every time instead of a
     * new fragment.
     */
    private static NewAssignmentFragment fragment = new NewAssignmentFragment();
    public BootstrapApplication bootstrapApplication;
    public String postQuery;
    /**
     * Sets bootstrapApplication as a side effect while reading the session preferences, so that
     * field is already filled during construction, before onCreate tests it.
     */
    public SharedPreferences pref = (bootstrapApplication = BootstrapApplication.getInstance())
            .getSessionSharedPreferences();
    public Button subjectButton;
    private AlertDialog theDialog;
    public CalendarPickerView dialogView;


    /**
     * The first call attaches the Bundle; later calls merge into the existing arguments, so the
     * "name" entry is replaced by the newest EnterpriseNames.
     */
    public static NewAssignmentFragment getInstance(EnterpriseNames enterpriseNames) {
        Bundle args = new Bundle();
        args.putSerializable("name", enterpriseNames);

        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        } else {
            fragment.getArguments().putAll(args);
        }
        return fragment;
    }

    /**
     * Serialises a NewAssignmentPostQuery built from the class ids in enterpriseNames plus the
     * chosen values. postQueryID is the due date and dateForPost the assigned date, both
     * yyyy-MM-dd strings from onListItemClick; hmipid is the list item's id.
     */
    public String assignQuery(EnterpriseNames enterpriseNames, String postQueryID, String dateForPost, String hmipid, String subID, String assignTime) {
        Gson gson = new GsonBuilder().create();
        NewAssignmentPostQuery postQuery = new NewAssignmentPostQuery();
        postQuery.setInId(enterpriseNames.getInId());
        postQuery.setPrID(enterpriseNames.getPrID());
        postQuery.setCrID(enterpriseNames.getCrID());
        postQuery.setDeptID(enterpriseNames.getDepID());
        postQuery.setSemID(enterpriseNames.getSemID());
        postQuery.setSecID(enterpriseNames.getSecID());
        postQuery.setAcYr(enterpriseNames.getAcYr());
        // Staff id is set only when a login id exists; otherwise the field keeps whatever
        // NewAssignmentPostQuery holds by default.
        if (bootstrapApplication != null && bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
            postQuery.setStaffID(bootstrapApplication.getLogin().getId());
        }
        postQuery.setAssgnDueDt(postQueryID);
        postQuery.setAssgndDt(dateForPost);
        postQuery.setHmipId(hmipid);
        postQuery.setSubID(subID);
        // A null assignTime, as sent by "assign without time", leaves EndTme untouched; a value
        // looks like "14:30".
        if (assignTime != null) {
            postQuery.setEndTme(assignTime);
        }
        // Reads the session flag on each call, false when it was never stored.
        postQuery.setIsFE(bootstrapApplication.getSessionSharedPreferences().getBoolean("isFE", false));
        return gson.toJson(postQuery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede loadSubjects, which uses the injected serviceProvider.
        Injector.inject(this);
        // getInstance always puts the EnterpriseNames under "name", which every query builder here
        // then reads.
        enterpriseNames = (EnterpriseNames) getArguments().getSerializable("name");
        // loadSubjects reads getLogin().getId() without checks, so it is started only when that
        // chain is non-null.
        if (bootstrapApplication != null && bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
            loadSubjects();
        }
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setFastScrollEnabled(true);
        listView.setDividerHeight(1);
        listView.setEnabled(true);
        getListAdapter();
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_assignments;
    }

    @Override
    public SingleTypeAdapter<NewAssignments> createAdapter(List<NewAssignments> items) {
        return new NewAssignmentFragmentAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public Loader<List<NewAssignments>> onCreateLoader(int id, final Bundle args) {
        // The same list object the fragment holds when the loader is created; it is handed back
        // when offline or when the account request is cancelled.
        final List<NewAssignments> initialItems = items;
        return new ThrowableLoader<List<NewAssignments>>(getActivity(), items) {
            @Override
            public List<NewAssignments> loadData() throws Exception {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        final Activity activity = getActivity();
                        // Without an activity there is nothing to load into, so the current items
                        // are returned unchanged.
                        if (activity == null) {
                            return NewAssignmentFragment.this.items;
                        }
                        // The default query, with empty subject, chapter and subchapter ids, is
                        // used only when args exist but lack a "postQuery" entry.
                        String defaultPostQuery = getPostQuery("", "", "");
                        if (args != null) {
                            String incomingPostQuery = args.getString("postQuery", defaultPostQuery);
                            return serviceProvider.getService(getActivity()).getAssignmentsNew(incomingPostQuery);
                        } else {
                            return Collections.emptyList();
                        }
                    } catch (OperationCanceledException e) {
                        // A cancelled account request closes the hosting activity and keeps the
                        // current items.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        return initialItems;
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialItems;
                }
            }
        };
    }


    /**
     * Stores the query under the "postQuery" key that onCreateLoader reads, then reloads the list
     * with it.
     */
    public void onShowNewAssignment(String postQuery) {
        Bundle args = new Bundle();
        args.putString("postQuery", postQuery);
        refreshTheListWithBundle(args);
    }


    /**
     * Shows a calendar from one year ago to one year ahead, preselected to today, titled with the
     * item and its subject label. Next turns the picked day into the due date and today into the
     * assigned date and passes both on to showTimePickerDialog.
     */
    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        super.onListItemClick(listView, view, position, id);
        final NewAssignments item = (NewAssignments) listView.getItemAtPosition(position);

        final Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 1);

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);


        // Uses the activity field set in onAttach, so this runs only while the fragment is
        // attached.
        View dialog = activity.getLayoutInflater().inflate(R.layout.dialog_calenderview, null, false);
        final TextView assignmentName = (TextView) dialog.findViewById(R.id.assignmentName);
        final TextView subjectName = (TextView) dialog.findViewById(R.id.subjectName);
        assignmentName.setText(item.getTitle());
        // Label is "subject name, department code, section code"; the Next handler rebuilds the
        // same string to show in the time dialog.
        subjectName.setText(item.getSubNa() + ", " + enterpriseNames.getDeptCode() + ", " + enterpriseNames.getSecCode());
        dialogView = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);

        dialogView.init(minDate.getTime(), maxDate.getTime())
                .withSelectedDate(new Date());
        theDialog = new AlertDialog.Builder(getActivity())
                .setView(dialog)

                .setPositiveButton(getResources().getString(R.string.next), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dates use yyyy-MM-dd, the form the assign request carries.
                        DateFormat simpleFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
                        String postQuery = simpleFormat.format(dialogView.getSelectedDate());
                        String dateForPost = simpleFormat.format(Calendar.getInstance().getTime());
                        String hmipid = item.get_id();
                        String subID = item.getSubID();
                        String subjName = item.getSubNa() + ", " + enterpriseNames.getDeptCode() + ", " + enterpriseNames.getSecCode();
                        showTimePickerDialog(enterpriseNames, postQuery, dateForPost, hmipid, subID, listView, view, position, id, item.getTitle(), subjName, dialogView.getSelectedDate());
                        dialog.dismiss();
                    }
                })

                .create();
        // The picker is sized only once the dialog is on screen, when its window dimensions exist.
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogView.fixDialogDimens();
            }
        });

        theDialog.show();
    }

    /**
     * Time dialog for one row, using a 24-hour picker. "Assign without time" sends the query with
     * a null time, "assign with time" sends the picked hour and minute, and "back" reopens the
     * calendar dialog for the same row. Each choice dismisses this dialog.
     */
    public void showTimePickerDialog(EnterpriseNames enterpriseNames, String postQueryID, String dateForPost, String hmipid, String subID, ListView listView, View view, int position, long id, String assngmntname, String subjectname, Date SelectedDate) {
        View dialog = activity.getLayoutInflater().inflate(R.layout.custom_timepicker_layout, null, false);
        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(Boolean.TRUE);
        TextView assignmentName = (TextView) dialog.findViewById(R.id.assignmentName);
        TextView subjectName = (TextView) dialog.findViewById(R.id.subjectName);
        TextView dueDate = (TextView) dialog.findViewById(R.id.dueDate);

        TextView back = (TextView) dialog.findViewById(R.id.txtback);
        TextView assignWithoutTime = (TextView) dialog.findViewById(R.id.txtAssignWithoutTime);
        TextView assignWithTime = (TextView) dialog.findViewById(R.id.txtAssignTime);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialog)
                .create();

        if (assngmntname != null) {
            assignmentName.setText(assngmntname);
        } else assignmentName.setText("-");

        if (subjectname != null) {
            subjectName.setText(subjectname);
        } else subjectName.setText("-");

        // The due date shown is the picked day reformatted as dd-MMM-yyyy; the request itself
        // keeps the yyyy-MM-dd string.
        if (postQueryID != null) {
            DateFormat simpleFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");
            String dateString = simpleFormat.format(SelectedDate);

            dueDate.setText(dateString);
        } else dueDate.setText("-");

        assignWithoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onAssign(assignQuery(enterpriseNames, postQueryID, dateForPost, hmipid, subID, null));
                alertDialog.dismiss();
            }
        });

        assignWithTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour;
                int minute;
                // getHour and getMinute exist from API 23; older devices use the earlier getters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }
                // Minutes are zero-padded: 9:05 is sent as "9:05", as the list shows it.
                String time = hour + ":" + String.format(java.util.Locale.ROOT, "%02d", minute);
                onAssign(assignQuery(enterpriseNames, postQueryID, dateForPost, hmipid, subID, time));
                alertDialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the row click handler again, so the calendar is rebuilt and today is
                // preselected rather than the previous pick.
                onListItemClick(listView, view, position, id);
                alertDialog.dismiss();
            }
        });


        alertDialog.show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_assignments);
        setHasOptionsMenu(false);
    }

    /**
     * The host activity must be a BootstrapFragmentActivity, or the cast throws. Registering here
     * lets the subject event arrive while the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bus.register(this);
        this.activity = (BootstrapFragmentActivity) activity;
    }

    /**
     * Resetting the saved position to -1 makes the subject dialog open with nothing checked next
     * time.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
        pref.edit().putInt(NewSubjectDialogFragment.POSITION_TAG, -1).apply();
    }

    /**
     * Refresh the current list with only the extras in the given bundle.
     */
    public void refreshTheListWithBundle(Bundle extras) {
        // The items are cleared and the list hidden before the usability check, so an unusable
        // fragment is left empty and hidden. Loader 0 is restarted so the new extras replace any
        // earlier query.
        items.clear();
        setListShown(false);
        if (!isUsable())
            return;

        activity.setSupportProgressBarIndeterminateVisibility(true);
        getLoaderManager().restartLoader(0, extras, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates this fragment's own layout with a subject button; a tap opens
        // NewSubjectDialogFragment under the tag "new_assign_frag". Runs after onAttach, because
        // the icon uses the activity field.
        View view = inflater.inflate(R.layout.fragment_assignment_new, container, false);
        final IconicsDrawable icon = new IconicsDrawable(activity)
                .icon(CamuIcon.Icon.cmu_down)
                .color(ContextCompat.getColor(activity, R.color.colorSecondaryText2))
                .sizePx((int) activity.getResources().getDimension(R.dimen.default_selection_btn_icon_size));
        subjectButton = view.findViewById(R.id.subjectButton);
        subjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragMan = getActivity().getSupportFragmentManager();
                NewSubjectDialogFragment dialog = new NewSubjectDialogFragment();
                dialog.show(fragMan, "new_assign_frag");
            }
        });
        // Places the down-arrow icon at the end side of the button, which is the right side in
        // left-to-right layouts.
        subjectButton.setCompoundDrawablesRelative(null, null, icon, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Fetches the subjects for this class off the main thread and caches the raw response under
     * SUBJECTS for the subject dialog. isAllSubj is "Yes" only when the "andrd_canseeallsubjts"
     * permission is granted. On an IO or account error the stack trace is printed and the previous
     * cache is kept.
     */
    public void loadSubjects() {
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {
                String isAllSubj = "No";
                boolean isGotPermission = false;
                if (getActivity() != null && getActivity().getApplicationContext() != null) {
                    isGotPermission = PermissionUtil.isGotPermission(getActivity().getApplicationContext(), "andrd_canseeallsubjts");
                }
                if (isGotPermission) {
                    isAllSubj = "Yes";
                }

                // The eighth slot takes a ready-made key and value pair, so an Origins entry sits
                // between AcYr and StaffId. StaffId reads the login id, which onCreate checked
                // before calling.
                postQuery = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",%s,\"%s\":\"%s\",\"%s\":\"%s\"}",
                        "InId", enterpriseNames.getInId(),
                        "CrID", enterpriseNames.getCrID(),
                        "DeptID", enterpriseNames.getDepID(),
                        "PrID", enterpriseNames.getPrID(),
                        "SemID", enterpriseNames.getSemID(),
                        "SecID", enterpriseNames.getSecID(),
                        "AcYr", enterpriseNames.getAcYr(),
                        "\"Origins\" : \"AsgmtTracker\"",
                        "StaffId", bootstrapApplication.getLogin().getId(),
                        "isAllSubj", isAllSubj
                );
                try {
                    String subjList = serviceProvider.getService(getActivity()).getSubjectsForClass(postQuery);
                    pref.edit().putString(SUBJECTS, subjList).apply();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AccountsException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Otto calls this for each posted subject choice; it labels the button with the chosen subject
     * and reloads the list filtered by that subject id.
     */
    @Subscribe
    public void onNewAssignmentSubjectEvent(NewAssignmentSubjectEvent event) {
        String subID = event.getSubID();
        String subName = event.getSubName();

        subjectButton.setText(subName);
        onShowNewAssignment(getPostQuery(subID, "", ""));
    }

    /**
     * Builds the list filter as JSON with nine string fields. For example, getPostQuery("S1", "",
     * "") gives empty ChapID and SubChapID, the class ids from enterpriseNames, and "SubID":"S1".
     */
    public String getPostQuery(String subID, String subChapID, String chapID) {
        String postQuery = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
                "ChapID", chapID,
                "CrID", enterpriseNames.getCrID(),
                "DeptID", enterpriseNames.getDepID(),
                "PrID", enterpriseNames.getPrID(),
                "SemID", enterpriseNames.getSemID(),
                "SecID", enterpriseNames.getSecID(),
                "InId", enterpriseNames.getInId(),
                "SubChapID", subChapID,
                "SubID", subID);
        return postQuery;
    }


    /**
     * Detaches the adapter and clears the saved subject position before the superclass tears down
     * the view. Here commit writes synchronously, while onDetach uses apply.
     */
    @Override
    public void onDestroyView() {
        setListAdapter(null);
        pref.edit().putInt(NewSubjectDialogFragment.POSITION_TAG, -1).commit();
        super.onDestroyView();
    }

    /**
     * Shows a progress message, posts POSTQUERY as JSON to the assign URL and reads
     * AdhocResultWrapper's isAssigned flag. A non-OK status or a null parsed body yields false.
     * Any exception, including a null output or data object, is recorded in Crashlytics and also
     * yields false. onPostExecute then hides the progress and shows either the success or the
     * failure message.
     */
    public void onAssign(final String POSTQUERY) {
        new AsyncTask<Void, Void, Boolean>() {
            AdhocResultWrapper response;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            protected Boolean doInBackground(Void... p1) {
                try {
                    final HttpRequest httpRequest = HttpRequest.post(bootstrapApplication.getURL_ASSIGN_ASSIGNMENT()).header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(POSTQUERY);
                    if (httpRequest.ok()) {
                        String responseString = Strings.toString(httpRequest.buffer());
                        response = new Gson().fromJson(responseString, AdhocResultWrapper.class);
                        if (response != null) {
                            return response.getOutput().getData().isAssigned();
                        }
                    }
                } catch (final Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                NetworkUtil.hideProgressMsg(activity);
                if (result) {
                    NetworkUtil.showSuccessMsg(activity, R.string.sucessfully_assigned, "");
                } else
                    NetworkUtil.showErrorMsg(activity, R.string.failed_to_assign, "");
            }
        }.execute();
    }


}
