package com.milevel.camuapp.ui.billing;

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
import com.milevel.camuapp.core.models.BulkPayRequest;
import com.milevel.camuapp.core.models.billing.BillData;
import com.milevel.camuapp.core.models.billing.BillListData;
import com.milevel.camuapp.core.models.billing.BillWrapper;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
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
public class BillingStudentFragment extends ItemListFragment<BillData> implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "BillingStudentFragment";

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    /**
     * Set only by getInstance (like BillArrearsListFragment): the department chosen.
     */
    private BillListData billListData;

    public static BillingStudentFragment getInstance(BillListData billListData) {
        BillingStudentFragment fragment = new BillingStudentFragment();
        fragment.billListData = billListData;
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
        setEmptyText(R.string.no_outstanding_dues);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.menu_bulk_receipting);
        if (((BootstrapFragmentActivity) getActivity()).getSupportActionBar() != null) {
            ((BootstrapFragmentActivity) getActivity()).getSupportActionBar()
                    .setSubtitle(billListData != null ? billListData.getTitle() : "");
        }
    }

    @Override
    public Loader<List<BillData>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<BillData>>(getActivity(), items) {
            @Override
            public List<BillData> loadData() throws Exception {
                if (!NetworkUtil.isInternetAvailable()) {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return BillingStudentFragment.this.items;
                }
                if (getActivity() == null || billListData == null || bootstrapApplication.getLogin() == null) {
                    return BillingStudentFragment.this.items;
                }
                OverduePostQuery query = new OverduePostQuery();
                query.setInId(bootstrapApplication.getLogin().getInId());
                query.setStudIDs(billListData.getStudIDs());
                return getOverdues(new Gson().toJson(query));
            }
        };
    }

    /**
     * POST {InId, StudIDs} → {"output":{"data":[BillData]}}.
     */
    private List<BillData> getOverdues(String query) throws IOException {
        try {
            HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_BILL())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(query);
            if (request.ok()) {
                BillWrapper wrapper = new GsonBuilder().create()
                        .fromJson(Strings.toString(request.buffer()), BillWrapper.class);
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
     * Called by the row's "Mark paid": asks, then sends the bulk payment of all the student's
     * overdue schedules.
     */
    public void onMarkPaid(final BillData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.billing_mark_paid);
        builder.setMessage(data.getStudNm() + " : " + Strings.numberFormat(data.getPendingAmt()));
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.isInternetAvailable()) {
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
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    private void postBulkPay(final String postQuery, final BillData data) {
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
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_BILL_ACK())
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
                    data.setPaid(true);
                    SingleTypeAdapter adapter = getListAdapter() != null
                            ? (SingleTypeAdapter) getListAdapter().getWrappedAdapter() : null;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    NetworkUtil.showSuccessMsg(activity, activity.getString(R.string.billing_paid_success), "");
                } else {
                    NetworkUtil.showErrorMsg(activity, activity.getString(R.string.msg_error_while_saving), "");
                }
            }
        }.execute();
    }

    @Override
    public SingleTypeAdapter<BillData> createAdapter(List<BillData> items) {
        return new BillingStudentAdapter(getActivity().getLayoutInflater(), items, this);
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

    /**
     * Body of the cumulative-overdue call, keys as the field names: {"InId":"i1","StudIDs":["s1"]}.
     */
    public class OverduePostQuery {
        public String InId;
        public String[] StudIDs;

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
