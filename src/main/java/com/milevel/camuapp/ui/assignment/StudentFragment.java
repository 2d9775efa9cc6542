/*
 * Shows the students of one class assignment, lets the teacher set each student's status, and
 * saves the whole list. The setters must run before the view and the loader are created, because
 * onCreateView reads the header and the first load reads the handed-over list. The first load
 * returns that list once and clears it. Later loads fetch from the service using the assignment id
 * and hmipId. showDetails builds the header text from homework details cached as JSON in the
 * session preferences. saveStatus serializes the current items into one JSON body, posts it on a
 * background thread, and reloads after a successful save.
 */
package com.milevel.camuapp.ui.assignment;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.assignment.AssignmentStatusPostQuery;
import com.milevel.camuapp.core.models.assignment.HomeWorkDetailsData;
import com.milevel.camuapp.core.models.assignment.HomeWorkDetailsWrapper;
import com.milevel.camuapp.core.models.assignment.StudentModel;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Students of one class assignment ("Set status"): verify, rate, add remarks, view answers and
 * attachments (StudentAdapter), then save. The first list is the one handed over by the assignment
 * list (setModel); refreshing and saving load it again from the server.
 */
public class StudentFragment extends ItemListFragment<StudentModel> {

    public static final String TAG = "StudentFragment";
    /**
     * Session preference where BootstrapService.getStudents caches the homework details.
     */
    public static final String ASSIGNMENT_DETAIL = "assignm_detail";

    /**
     * Null until onCreate runs Injector.inject(this); only the loader uses it, to call
     * getStudents.
     */
    @Inject
    public BootstrapServiceProvider serviceProvider;
    @Inject
    public LogoutService logoutService;

    /**
     * Supplies the session preferences read by showDetails and the status-update URL used by
     * saveStatus.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Used by the first load only: loadData returns it and sets it to null, so every later load
     * goes to the server.
     */
    private ArrayList<StudentModel> model;
    /**
     * Assignment id, used in the students URL and in the save body; while it is null, loadData
     * keeps the current items.
     */
    private String _id;
    private String hmipId;
    /**
     * Read only in onCreateView, so setHeader has no visible effect once the view exists.
     */
    private String header;
    /**
     * Compared with the exact string "true" in showDetails; passed unchanged in the save query.
     */
    private String notifSent;

    /**
     * Enabled only when the loaded list is non-empty, and disabled while a save is running.
     */
    private Button btnSaveStatus;

    /**
     * URL of the students of the class assignment with this id.
     */
    public static String getStudentsUrl(String assignmentId) {
        // For example, an assignmentId of "a1" gives the students base URL followed by "/a1".
        return BootstrapApplication.getInstance().getURL_GET_STUDENTS_ASSIGNMENT() + "/" + assignmentId;
    }

    public void setModel(ArrayList<StudentModel> model) {
        this.model = model;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setHmipId(String hmipId) {
        this.hmipId = hmipId;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setNotifSent(String notifSent) {
        this.notifSent = notifSent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills serviceProvider and logoutService, which the loader and the base class need later.
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_students, container, false);
        btnSaveStatus = (Button) view.findViewById(R.id.btnSaveStatus);
        btnSaveStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStatus();
            }
        });
        ((TextView) view.findViewById(R.id.txtClassHeader)).setText(header);
        // Runs here for the first display and again after each load.
        showDetails(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is wired only when the superclass left a swipe layout; refresh()
        // restarts the load.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
    }

    /**
     * Title, subject, chapter and content of the homework, from the cached details (left empty
     * when they are not there).
     */
    private void showDetails(View view) {
        // getView() returns null when the fragment has no view, for example after onDestroyView.
        if (view == null)
            return;
        TextView txtTitle = (TextView) view.findViewById(R.id.txtAssignmentTitle);
        TextView txtDetails = (TextView) view.findViewById(R.id.txtAssignmentDetails);
        HomeWorkDetailsData details = null;
        try {
            // Gson returns null for a null string, so missing cached details fall through to the
            // hidden case. Malformed JSON throws and is caught below.
            HomeWorkDetailsWrapper wrapper = new Gson().fromJson(
                    bootstrapApplication.getSessionSharedPreferences().getString(ASSIGNMENT_DETAIL, null),
                    HomeWorkDetailsWrapper.class);
            // Only the first entry of the data list is shown.
            if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null
                    && !wrapper.getOutput().getData().isEmpty())
                details = wrapper.getOutput().getData().get(0);
        } catch (Exception e) {
            details = null;
        }
        // Without details, both the title and the details text are hidden.
        if (details == null) {
            txtTitle.setVisibility(View.GONE);
            txtDetails.setVisibility(View.GONE);
            return;
        }
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(details.getTitle());
        // Separators are added only after earlier text. For example, subject "Math", no chapter,
        // sub-chapter "Linear" and content "Ex 1" give "Math / Linear\nEx 1".
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(details.getSubNa()))
            text.append(details.getSubNa());
        if (!TextUtils.isEmpty(details.getChapNa()))
            text.append(text.length() > 0 ? " - " : "").append(details.getChapNa());
        if (!TextUtils.isEmpty(details.getSubChapNa()))
            text.append(text.length() > 0 ? " / " : "").append(details.getSubChapNa());
        if (!TextUtils.isEmpty(details.getContent()))
            text.append(text.length() > 0 ? "\n" : "").append(details.getContent());
        // Matching is case-sensitive, so "True" does not add the notification line.
        if ("true".equals(notifSent))
            text.append(text.length() > 0 ? "\n" : "").append(getString(R.string.assignment_notification_sent));
        // The details view is hidden when none of the parts were present.
        txtDetails.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        txtDetails.setText(text.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.assignment_no_students);
    }

    @Override
    public void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(1);
    }

    @Override
    public SingleTypeAdapter<StudentModel> createAdapter(List<StudentModel> items) {
        return new StudentAdapter(getActivity().getLayoutInflater(), items, getActivity());
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.assignment_error_loading_students;
    }

    @Override
    public LogoutService getLogoutService() {
        return logoutService;
    }

    @Override
    public Loader<List<StudentModel>> onCreateLoader(int id, Bundle args) {
        // Snapshot of the list at loader creation. It is returned whenever no request is made, so
        // the screen keeps what it showed.
        final List<StudentModel> initialItems = items;
        return new ThrowableLoader<List<StudentModel>>(getActivity(), items) {
            @Override
            public List<StudentModel> loadData() {
                // The list handed over by the assignment list is shown once.
                if (model != null) {
                    // The handed-over list is returned without a network call, and model is
                    // cleared so that a refresh fetches fresh data.
                    List<StudentModel> students = model;
                    model = null;
                    return students;
                }
                // Without a connection, a message is shown and the current list stays.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialItems;
                }
                final Activity activity = getActivity();
                // activity is null once the fragment is detached; _id is null if set_id was never
                // called.
                if (activity == null || _id == null)
                    return initialItems;
                try {
                    // The result is copied into a new ArrayList before it is returned.
                    return new ArrayList<>(serviceProvider.getService(activity).getStudents(getStudentsUrl(_id), hmipId, null));
                } catch (Exception e) {
                    // The key provider rethrows a cancelled sign-in unchecked.
                    if (e instanceof OperationCanceledException) {
                        // A cancelled sign-in closes the screen instead of reporting an error.
                        activity.finish();
                        return initialItems;
                    }
                    // Other failures propagate as unchecked exceptions, with checked ones wrapped.
                    throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<StudentModel>> loader, List<StudentModel> items) {
        // The check below reads the field this.items as left after the superclass call, not the
        // loader's argument.
        super.onLoadFinished(loader, items);
        // The header is rebuilt because loading through getStudents may have rewritten the cached
        // details.
        showDetails(getView());
        // Saving an empty list is not offered.
        btnSaveStatus.setEnabled(!this.items.isEmpty());
    }

    /**
     * POST the verified flag, rating and remark of every student to the status update.
     */
    public void saveStatus() {
        // Returns without any request when there is nothing to save.
        if (items == null || items.isEmpty())
            return;
        if (!NetworkUtil.isInternetAvailable()) {
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return;
        }
        // The body is serialized on the UI thread from a copy of items; the background task only
        // sends the finished string.
        AssignmentStatusPostQuery postQuery = new AssignmentStatusPostQuery();
        postQuery.set_id(_id);
        postQuery.setHmipId(hmipId);
        postQuery.setNotifSent(notifSent);
        postQuery.setStudents(new ArrayList<>(items));
        final String body = new Gson().toJson(postQuery);
        // Captured so the progress message can still be hidden after the fragment detaches.
        final Activity activity = getActivity();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                NetworkUtil.showProgressMsg(activity);
                // The button is disabled while the request runs, so a second tap cannot send a
                // duplicate save.
                btnSaveStatus.setEnabled(false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The result is whatever ok() reports for the response; any exception counts
                    // as a failed save.
                    return HttpRequest.post(bootstrapApplication.getURL_UPDATE_ASSIGNMENT_STATUS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(body)
                            .ok();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                // The progress message is always hidden, but the fragment's views are touched only
                // while it is still added.
                NetworkUtil.hideProgressMsg(activity);
                if (!isAdded())
                    return;
                btnSaveStatus.setEnabled(true);
                if (saved) {
                    NetworkUtil.showSuccessMsg(activity, R.string.assignment_status_saved, "");
                    // Because model is already null, the refresh loads the saved statuses from the
                    // server.
                    refresh();
                } else {
                    NetworkUtil.showErrorMsg(activity, R.string.assignment_status_save_failed, "");
                }
            }
        }.execute();
    }
}
