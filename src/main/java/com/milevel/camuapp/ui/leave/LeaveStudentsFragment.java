package com.milevel.camuapp.ui.leave;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.leave.LeaveData;
import com.milevel.camuapp.core.models.leave.LeaveStudentData;
import com.milevel.camuapp.core.models.leave.LeaveStudentsWrapper;
import com.milevel.camuapp.core.models.leave.PostQueryLeaveStudentData;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The submitted leave requests of one class's students, each with approve and reject. A change is
 * confirmed, sent to the server and then shown on the row.
 */
public class LeaveStudentsFragment extends ItemListFragment<LeaveStudentData> implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "LeaveStudentsFragment";

    /**
     * Status codes of a leave request: submitted (waiting), approved, rejected.
     */
    public static final String STATUS_SUBMITTED = "S";
    public static final String STATUS_APPROVED = "A";
    public static final String STATUS_REJECTED = "R";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    /**
     * Set only by getInstance (like BillArrearsListFragment): the class chosen and its name.
     */
    private LeaveData leaveData;
    private String className;

    public static LeaveStudentsFragment getInstance(String className, LeaveData leaveData) {
        LeaveStudentsFragment fragment = new LeaveStudentsFragment();
        fragment.className = className;
        fragment.leaveData = leaveData;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.no_leave_requests);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.menu_leave_approval);
        if (((BootstrapFragmentActivity) getActivity()).getSupportActionBar() != null) {
            ((BootstrapFragmentActivity) getActivity()).getSupportActionBar().setSubtitle(className);
        }
    }

    @Override
    public Loader<List<LeaveStudentData>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<LeaveStudentData>>(getActivity(), items) {
            @Override
            public List<LeaveStudentData> loadData() throws Exception {
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return LeaveStudentsFragment.this.items;
                }
                if (getActivity() == null || leaveData == null || bootstrapApplication.getLogin() == null) {
                    return LeaveStudentsFragment.this.items;
                }
                PostQueryLeaveStudentData query = new PostQueryLeaveStudentData();
                query.setInId(bootstrapApplication.getLogin().getInId());
                query.setStudIDs(leaveData.getStudIDs());
                return getLeaveStudents(new Gson().toJson(query));
            }
        };
    }

    /**
     * POST {InId, StudIDs} → {"output":{"data":[LeaveStudentData]}}.
     */
    private List<LeaveStudentData> getLeaveStudents(String query) throws IOException {
        try {
            HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_LEAVE_FETCH_STUDENTS())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(query);
            if (request.ok()) {
                LeaveStudentsWrapper wrapper = new GsonBuilder().create()
                        .fromJson(Strings.toString(request.buffer()), LeaveStudentsWrapper.class);
                if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                    return wrapper.getOutput().getData();
                }
                return Collections.emptyList();
            }
            throw new IOException("HTTP " + request.code());
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Called by the row's approve / reject action: asks, then sends the new status.
     */
    public void onLeaveAction(final LeaveStudentData data, final String newStatus) {
        final boolean approve = STATUS_APPROVED.equals(newStatus);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(approve ? R.string.leave_approve : R.string.leave_reject);
        builder.setMessage(data.getStudName() + " : " + LeaveStudentAdapter.getPeriod(data));
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.isInternetAvailable()) {
                    StatusPostQuery query = new StatusPostQuery();
                    query.setId(data.getId());
                    query.setRefId(data.getRefId());
                    query.setInId(data.getInId());
                    query.setStatusCode(newStatus);
                    query.setUserID(bootstrapApplication.getLogin() != null ? bootstrapApplication.getLogin().getId() : null);
                    postStatus(new Gson().toJson(query), data, newStatus,
                            getString(approve ? R.string.approved : R.string.office_rejected));
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    private void postStatus(final String postQuery, final LeaveStudentData data, final String newStatus,
                            final String newStatusName) {
        final BootstrapFragmentActivity activity = (BootstrapFragmentActivity) getActivity();
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            public Boolean doInBackground(Void... params) {
                try {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_LEAVE_STATUS_CHANGE())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(postQuery);
                    return request.ok();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                NetworkUtil.hideProgressMsg(activity);
                if (success) {
                    data.setStatusCode(newStatus);
                    data.setStatus(newStatusName);
                    SingleTypeAdapter adapter = getListAdapter() != null
                            ? (SingleTypeAdapter) getListAdapter().getWrappedAdapter() : null;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    NetworkUtil.showSuccessMsg(activity, activity.getString(R.string.status_successfully_saved), "");
                } else {
                    NetworkUtil.showErrorMsg(activity, activity.getString(R.string.msg_error_while_saving), "");
                }
            }
        }.execute();
    }

    @Override
    public SingleTypeAdapter<LeaveStudentData> createAdapter(List<LeaveStudentData> items) {
        return new LeaveStudentAdapter(getActivity().getLayoutInflater(), items, this);
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_leave;
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Body of the status change, keys as the field names:
     * {"id":"l1","refId":"r1","InId":"i1","StatusCode":"A","UserID":"s1"}.
     */
    public class StatusPostQuery {
        public String id;
        public String refId;
        public String InId;
        public String StatusCode;
        public String UserID;

        private StatusPostQuery() {
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public void setStatusCode(String statusCode) {
            StatusCode = statusCode;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }
    }
}
