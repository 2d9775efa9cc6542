package com.milevel.camuapp.ui.billing;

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
import com.milevel.camuapp.core.models.billing.BillListData;
import com.milevel.camuapp.core.models.billing.BillListWrapper;
import com.milevel.camuapp.events.BillingDeptSelectedEvent;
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
 * The departments of the institution that have students with overdue bills. A tap posts
 * BillingDeptSelectedEvent with the department and its defaulters.
 */
public class BillingDeptFragment extends ItemListFragment<BillListData> implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "BillingDeptFragment";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Bus bus = bootstrapApplication.getBus();

    public static BillingDeptFragment getInstance() {
        BillingDeptFragment fragment = new BillingDeptFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_billing_list, container, false);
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
        setEmptyText(R.string.office_no_defaulters);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.menu_bulk_receipting);
        if (((BootstrapFragmentActivity) getActivity()).getSupportActionBar() != null) {
            ((BootstrapFragmentActivity) getActivity()).getSupportActionBar().setSubtitle("");
        }
    }

    @Override
    public Loader<List<BillListData>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<BillListData>>(getActivity(), items) {
            @Override
            public List<BillListData> loadData() throws Exception {
                // Offline or detached: the list shown stays.
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return BillingDeptFragment.this.items;
                }
                if (getActivity() == null || bootstrapApplication.getLogin() == null) {
                    return BillingDeptFragment.this.items;
                }
                return getDepartments(bootstrapApplication.getLogin().getInId());
            }
        };
    }

    /**
     * GET findDeptsWithDefaulters/{InId}: {"output":{"data":[{Title, StudIDs}]}}.
     */
    private List<BillListData> getDepartments(String inId) throws IOException {
        try {
            HttpRequest request = HttpRequest.get(bootstrapApplication.getURL_BILL_DEPTS() + inId)
                    .header("token", "YOUR_API_TOKEN");
            if (request.ok()) {
                BillListWrapper wrapper = new GsonBuilder().create()
                        .fromJson(Strings.toString(request.buffer()), BillListWrapper.class);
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

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        BillListData data = ((SingleTypeAdapter<BillListData>) getListAdapter().getWrappedAdapter()).getItem(position);
        bus.post(new BillingDeptSelectedEvent(data));
    }

    @Override
    public SingleTypeAdapter<BillListData> createAdapter(List<BillListData> items) {
        return new BillingDeptAdapter(getActivity().getLayoutInflater(), items, getActivity());
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_bill;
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
