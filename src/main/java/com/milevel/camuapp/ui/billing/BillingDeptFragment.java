/*
 * Loads the institution's departments that have defaulters and posts the one tapped on the
 * application bus. The layout, empty text and title come from the overridden getters.
 */
package com.milevel.camuapp.ui.billing;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.billing.BillListData;
import com.milevel.camuapp.core.models.billing.BillListWrapper;
import com.milevel.camuapp.events.BillingDeptSelectedEvent;
import com.milevel.camuapp.ui.common.OfficeListFragment;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The departments of the institution that have students with overdue bills. A tap posts
 * BillingDeptSelectedEvent with the department and its defaulters.
 */
public class BillingDeptFragment extends OfficeListFragment<BillListData> {

    public static final String TAG = "BillingDeptFragment";

    /**
     * The application's event bus; BillingActivity listens on it while resumed.
     */
    public Bus bus = bootstrapApplication.getBus();

    public static BillingDeptFragment getInstance() {
        BillingDeptFragment fragment = new BillingDeptFragment();
        // Starts with an empty Bundle, so the fragment carries no arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_billing_list;
    }

    @Override
    protected int getEmptyText() {
        return R.string.office_no_defaulters;
    }

    @Override
    protected int getTitleText() {
        return R.string.menu_bulk_receipting;
    }

    @Override
    protected String getSubtitle() {
        // The department list has no subtitle.
        return "";
    }

    /**
     * GET findDeptsWithDefaulters/{InId}: {"output":{"data":[{Title, StudIDs}]}}.
     */
    @Override
    protected List<BillListData> loadItems() throws IOException {
        // The institution id of the logged-in user is appended directly to the departments URL; no
        // body is sent.
        BillListWrapper wrapper = getWrapper(bootstrapApplication.getURL_BILL_DEPTS() + bootstrapApplication.getLogin().getInId(),
                null, BillListWrapper.class);
        // A response missing output or data shows the empty text instead of failing.
        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
            return wrapper.getOutput().getData();
        }
        return Collections.emptyList();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked position is read from the wrapped SingleTypeAdapter behind the list adapter.
        BillListData data = ((SingleTypeAdapter<BillListData>) getListAdapter().getWrappedAdapter()).getItem(position);
        // BillingActivity replaces this list with the department's students, on the back stack.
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
}
