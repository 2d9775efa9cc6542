/*
 * Lists the defaulters of one department and lets each be marked paid. The department comes in
 * through getInstance. Loading posts its student ids with the institution id. A confirmed "Mark
 * paid" posts a bulk-pay request built from the row's data. On success, the row is updated in
 * place rather than by reloading the list.
 */
package com.milevel.camuapp.ui.billing;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.BulkPayRequest;
import com.milevel.camuapp.core.models.billing.BillData;
import com.milevel.camuapp.core.models.billing.BillListData;
import com.milevel.camuapp.core.models.billing.BillWrapper;
import com.milevel.camuapp.ui.common.OfficeListFragment;
import com.milevel.camuapp.ui.common.StatusPostTask;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The defaulters of one department with their cumulative overdue. "Mark paid" (after a
 * confirmation) receipts all of a student's overdue schedules at once through the bulk-pay call;
 * the row then shows the student as paid.
 */
public class BillingStudentFragment extends OfficeListFragment<BillData> {

    public static final String TAG = "BillingStudentFragment";

    /**
     * Set only by getInstance (like BillArrearsListFragment): the department chosen.
     */
    private BillListData billListData;

    /**
     * The department is kept in a field, not in the arguments. A fragment the system recreates
     * with the no-argument constructor has it null, and canLoad then stops loading.
     */
    public static BillingStudentFragment getInstance(BillListData billListData) {
        BillingStudentFragment fragment = new BillingStudentFragment();
        fragment.billListData = billListData;
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_billing_list;
    }

    @Override
    protected int getEmptyText() {
        return R.string.no_outstanding_dues;
    }

    @Override
    protected int getTitleText() {
        return R.string.menu_bulk_receipting;
    }

    @Override
    protected String getSubtitle() {
        // The department title shows as the subtitle.
        return billListData != null ? billListData.getTitle() : "";
    }

    @Override
    protected boolean canLoad() {
        // Loading is allowed only with a department, because loadItems reads its student ids.
        return billListData != null;
    }

    /**
     * POST {InId, StudIDs} → {"output":{"data":[BillData]}}.
     */
    @Override
    protected List<BillData> loadItems() throws IOException {
        OverduePostQuery query = new OverduePostQuery();
        query.setInId(bootstrapApplication.getLogin().getInId());
        // The defaulter ids of the chosen department.
        query.setStudIDs(billListData.getStudIDs());
        // The query is sent as the JSON body of the request to the overdue URL.
        BillWrapper wrapper = getWrapper(bootstrapApplication.getURL_BILL(), new Gson().toJson(query), BillWrapper.class);
        // A response missing output or data shows the empty text.
        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
            return wrapper.getOutput().getData();
        }
        return Collections.emptyList();
    }

    /**
     * Called by the row's "Mark paid": asks, then sends the bulk payment of all the student's
     * overdue schedules.
     */
    public void onMarkPaid(final BillData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.billing_mark_paid);
        // The message shows the student's name and the formatted amount that will be receipted.
        builder.setMessage(data.getStudNm() + " : " + Strings.numberFormat(data.getPendingAmt()));
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The connection is checked when Save is tapped, not when the dialog opens.
                if (NetworkUtil.isInternetAvailable()) {
                    // The request carries the student's _id, all of their schedule ids, the
                    // pending amount, and the institution and user ids of the login.
                    BulkPayRequest request = new BulkPayRequest();
                    request.set_id(data.get_id());
                    request.setSchdlIDs(data.getSchdlIDs());
                    request.setPendingAmt(data.getPendingAmt());
                    request.setInId(bootstrapApplication.getLogin().getInId());
                    request.setUserID(bootstrapApplication.getLogin().getId());
                    postBulkPay(new Gson().toJson(request), data);
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                }
            }
        });
        // A null listener makes Cancel only close the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * The postQuery string is posted to the acknowledgement URL with a success message.
     */
    private void postBulkPay(final String postQuery, final BillData data) {
        new StatusPostTask(getActivity(), bootstrapApplication.getURL_BILL_ACK(), postQuery,
                R.string.billing_paid_success) {
            @Override
            protected void onSaved() {
                // The item is changed in place instead of reloading: the paid flag flips, and
                // redrawing hides "Mark paid" and shows the paid label.
                data.setPaid(true);
                notifyListChanged();
            }
        }.execute();
    }

    @Override
    public SingleTypeAdapter<BillData> createAdapter(List<BillData> items) {
        // Passes this fragment so the rows can call onMarkPaid.
        return new BillingStudentAdapter(getActivity().getLayoutInflater(), items, this);
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_bill;
    }

    /**
     * Body of the cumulative-overdue call, keys as the field names: {"InId":"i1","StudIDs":["s1"]}.
     */
    public class OverduePostQuery {
        /**
         * The field names are capitalized because Gson uses them as the JSON keys.
         */
        public String InId;
        public String[] StudIDs;

        /**
         * A private constructor, so only this fragment builds the query.
         */
        private OverduePostQuery() {
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public void setStudIDs(String[] studIDs) {
            StudIDs = studIDs;
        }
    }
}
