/*
 * Shows the leave requests of one class's students and lets staff approve or reject each one.
 * getInstance receives the chosen LeaveData and its name; canLoad stops loading without it, and
 * loadItems posts the institution id and the class's student ids to fetch the requests. Each row's
 * button goes through onLeaveAction, which asks for confirmation and checks the network. It then
 * serialises a StatusPostQuery and hands it to postStatus. postStatus runs a StatusPostTask, and
 * only when that reports the save does the row's own object get the new code and label before the
 * list is redrawn.
 */
package com.milevel.camuapp.ui.leave;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.leave.LeaveData;
import com.milevel.camuapp.core.models.leave.LeaveStudentData;
import com.milevel.camuapp.core.models.leave.LeaveStudentsWrapper;
import com.milevel.camuapp.core.models.leave.PostQueryLeaveStudentData;
import com.milevel.camuapp.ui.common.OfficeListFragment;
import com.milevel.camuapp.ui.common.StatusPostTask;
import com.milevel.camuapp.util.NetworkUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The submitted leave requests of one class's students, each with approve and reject. A change is
 * confirmed, sent to the server and then shown on the row.
 */
public class LeaveStudentsFragment extends OfficeListFragment<LeaveStudentData> {

    public static final String TAG = "LeaveStudentsFragment";

    /**
     * Status codes of a leave request: submitted (waiting), approved, rejected.
     */
    public static final String STATUS_SUBMITTED = "S";
    /**
     * LeaveStudentAdapter.isDecided compares against these two codes, and onLeaveAction sends one
     * of them as the new status.
     */
    public static final String STATUS_APPROVED = "A";
    public static final String STATUS_REJECTED = "R";

    /**
     * Set only by getInstance (like BillArrearsListFragment): the class chosen and its name.
     */
    private LeaveData leaveData;
    /**
     * className is only displayed, as the subtitle; leaveData supplies the student ids to fetch.
     */
    private String className;

    /**
     * Both values are written straight into fields; nothing is put into the fragment's arguments.
     */
    public static LeaveStudentsFragment getInstance(String className, LeaveData leaveData) {
        LeaveStudentsFragment fragment = new LeaveStudentsFragment();
        fragment.className = className;
        fragment.leaveData = leaveData;
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_leave_list;
    }

    @Override
    protected int getEmptyText() {
        return R.string.no_leave_requests;
    }

    @Override
    protected int getTitleText() {
        return R.string.menu_leave_approval;
    }

    @Override
    protected String getSubtitle() {
        // The subtitle names the class chosen on the previous screen, for example "CSE, III, A".
        return className;
    }

    @Override
    protected boolean canLoad() {
        // Without a chosen class there are no student ids to ask for, so no load is attempted.
        return leaveData != null;
    }

    /**
     * POST {InId, StudIDs} → {"output":{"data":[LeaveStudentData]}}.
     */
    @Override
    protected List<LeaveStudentData> loadItems() throws IOException {
        PostQueryLeaveStudentData query = new PostQueryLeaveStudentData();
        // The institution comes from the logged-in user and the student ids from the chosen class.
        // Gson turns the query into the request body.
        query.setInId(bootstrapApplication.getLogin().getInId());
        query.setStudIDs(leaveData.getStudIDs());
        LeaveStudentsWrapper wrapper = getWrapper(bootstrapApplication.getURL_LEAVE_FETCH_STUDENTS(),
                new Gson().toJson(query), LeaveStudentsWrapper.class);
        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
            return wrapper.getOutput().getData();
        }
        return Collections.emptyList();
    }

    /**
     * Called by the row's approve / reject action: asks, then sends the new status.
     */
    public void onLeaveAction(final LeaveStudentData data, final String newStatus) {
        // Any code other than approved is treated as a rejection when choosing the dialog title
        // and the status label.
        final boolean approve = STATUS_APPROVED.equals(newStatus);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(approve ? R.string.leave_approve : R.string.leave_reject);
        // For example, the message reads "name : 01/02 - 03/02 (FN)", reusing the adapter's period
        // format.
        builder.setMessage(data.getStudName() + " : " + LeaveStudentAdapter.getPeriod(data));
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The network is checked when Save is pressed. When offline, a notice is shown and
                // neither the server nor the row changes.
                if (NetworkUtil.isInternetAvailable()) {
                    StatusPostQuery query = new StatusPostQuery();
                    query.setId(data.getId());
                    query.setRefId(data.getRefId());
                    query.setInId(data.getInId());
                    query.setStatusCode(newStatus);
                    // UserID is the logged-in staff id and is left null when there is no login.
                    query.setUserID(bootstrapApplication.getLogin() != null ? bootstrapApplication.getLogin().getId() : null);
                    // The localised label is computed now, so the row can show the new status
                    // without reloading from the server.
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
        // The task posts the JSON body to the status-change URL and is given the success message
        // to show.
        new StatusPostTask(getActivity(), bootstrapApplication.getURL_LEAVE_STATUS_CHANGE(), postQuery,
                R.string.status_successfully_saved) {
            @Override
            protected void onSaved() {
                // data is the same object the adapter holds for that row. Updating its code and
                // label and then redrawing shows the new status, and isDecided hides the buttons.
                data.setStatusCode(newStatus);
                data.setStatus(newStatusName);
                notifyListChanged();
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

    /**
     * Body of the status change, keys as the field names:
     * {"id":"l1","refId":"r1","InId":"i1","StatusCode":"A","UserID":"s1"}.
     */
    public class StatusPostQuery {
        /**
         * Gson uses these field names as the JSON keys, so renaming a field changes the body the
         * server receives.
         */
        public String id;
        public String refId;
        public String InId;
        public String StatusCode;
        public String UserID;

        /**
         * The constructor is private, so only this fragment creates the body, once per confirmed
         * status change.
         */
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
