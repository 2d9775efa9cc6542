package com.milevel.camuapp.ui.leave;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.leave.LeaveData;
import com.milevel.camuapp.core.models.leave.LeaveWrapper;
import com.milevel.camuapp.events.LeaveDeptSelectedEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The classes (department, semester, section) that have leave requests waiting for this staff
 * member's approval. A tap posts LeaveDeptSelectedEvent with the class name and its students.
 */
public class LeaveDeptFragment extends ItemListFragment<LeaveData> implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "LeaveDeptFragment";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Bus bus = bootstrapApplication.getBus();

    public static LeaveDeptFragment getInstance() {
        LeaveDeptFragment fragment = new LeaveDeptFragment();
        fragment.setArguments(new Bundle());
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
            ((BootstrapFragmentActivity) getActivity()).getSupportActionBar().setSubtitle("");
        }
    }

    @Override
    public Loader<List<LeaveData>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<LeaveData>>(getActivity(), items) {
            @Override
            public List<LeaveData> loadData() throws Exception {
                // Offline or detached: the list shown stays.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return LeaveDeptFragment.this.items;
                }
                if (getActivity() == null || bootstrapApplication.getLogin() == null) {
                    return LeaveDeptFragment.this.items;
                }
                return getLeaveDepts(bootstrapApplication.getLogin().getId());
            }
        };
    }

    /**
     * GET getleavesApproval/{staff id}: {"output":{"data":[{DepCd, SemCd, SemNm, SecNm, StudIDs}]}}.
     */
    private List<LeaveData> getLeaveDepts(String staffId) throws IOException {
        try {
            HttpRequest request = HttpRequest.get(bootstrapApplication.getURL_LEAVE_DEPT() + staffId)
                    .header("token", "YOUR_API_TOKEN");
            if (request.ok()) {
                LeaveWrapper wrapper = new GsonBuilder().create()
                        .fromJson(Strings.toString(request.buffer()), LeaveWrapper.class);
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
     * @return the class as shown on its row, e.g. "CSE, III, A"
     */
    public static String getClassName(LeaveData data) {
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
        LeaveData data = ((SingleTypeAdapter<LeaveData>) getListAdapter().getWrappedAdapter()).getItem(position);
        bus.post(new LeaveDeptSelectedEvent(getClassName(data), data));
    }

    @Override
    public SingleTypeAdapter<LeaveData> createAdapter(List<LeaveData> items) {
        return new LeaveDeptAdapter(getActivity().getLayoutInflater(), items, getActivity());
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
}
