/*
 * Lists the classes that have leave requests for the logged-in staff member. loadItems asks the
 * server with the staff id, and createAdapter shows the result through LeaveDeptAdapter. A tap
 * posts LeaveDeptSelectedEvent on the application's Otto bus, carrying getClassName of the row and
 * its LeaveData. LeaveActivity, registered while resumed, answers the event by opening
 * LeaveStudentsFragment for that class.
 */
package com.milevel.camuapp.ui.leave;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.leave.LeaveData;
import com.milevel.camuapp.core.models.leave.LeaveWrapper;
import com.milevel.camuapp.events.LeaveDeptSelectedEvent;
import com.milevel.camuapp.ui.common.OfficeListFragment;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The classes (department, semester, section) that have leave requests waiting for this staff
 * member's approval. A tap posts LeaveDeptSelectedEvent with the class name and its students.
 */
public class LeaveDeptFragment extends OfficeListFragment<LeaveData> {

    public static final String TAG = "LeaveDeptFragment";

    /**
     * The application-wide bus is the one LeaveActivity registers on, so events posted here reach
     * it.
     */
    public Bus bus = bootstrapApplication.getBus();

    public static LeaveDeptFragment getInstance() {
        LeaveDeptFragment fragment = new LeaveDeptFragment();
        // The bundle is empty; this fragment needs no parameters.
        fragment.setArguments(new Bundle());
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
        // The class list has no subtitle; the students screen puts the chosen class name there.
        return "";
    }

    /**
     * GET getleavesApproval/{staff id}: {"output":{"data":[{DepCd, SemCd, SemNm, SecNm, StudIDs}]}}.
     */
    @Override
    protected List<LeaveData> loadItems() throws IOException {
        // The staff id is appended straight onto the base URL. No request body is sent, hence the
        // null.
        LeaveWrapper wrapper = getWrapper(bootstrapApplication.getURL_LEAVE_DEPT() + bootstrapApplication.getLogin().getId(),
                null, LeaveWrapper.class);
        // A reply that is missing output or data yields an empty list instead of null.
        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
            return wrapper.getOutput().getData();
        }
        return Collections.emptyList();
    }

    /**
     * @return the class as shown on its row, e.g. "CSE, III, A"
     */
    public static String getClassName(LeaveData data) {
        // Only department code, semester name and section name are joined. Null or empty parts are
        // skipped without leaving a stray comma. For example, "CSE", null, "A" gives "CSE, A", and
        // three missing parts give "".
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{data.getDepCd(), data.getSemNm(), data.getSecNm()}) {
            if (part != null && part.length() > 0) {
                if (name.length() > 0) {
                    name.append(", ");
                }
                name.append(part);
            }
        }
        return name.toString();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The list adapter wraps the one made by createAdapter, so the row's item is read from the
        // wrapped adapter.
        LeaveData data = ((SingleTypeAdapter<LeaveData>) getListAdapter().getWrappedAdapter()).getItem(position);
        // The class name travels with the data so the next screen can show it as its subtitle
        // without rebuilding it.
        bus.post(new LeaveDeptSelectedEvent(getClassName(data), data));
    }

    @Override
    public SingleTypeAdapter<LeaveData> createAdapter(List<LeaveData> items) {
        // The activity is passed as the context LeaveDeptAdapter uses for its plural strings.
        return new LeaveDeptAdapter(getActivity().getLayoutInflater(), items, getActivity());
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_leave;
    }
}
