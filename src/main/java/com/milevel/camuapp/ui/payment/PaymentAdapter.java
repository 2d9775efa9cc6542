package com.milevel.camuapp.ui.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.PaymentAttch;
import com.milevel.camuapp.core.models.payment.PaymentData;
import com.milevel.camuapp.ui.common.StatusPostTask;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one petty-cash payment request per row: request, staff, date, amount, mode, remarks,
 * status, approved and pending amounts and its attachments (tapping one posts it on the bus, the
 * fragment downloads it). Pending requests offer approve and reject; after a confirmation the new
 * status is sent to the server and shown on the row.
 */
public class PaymentAdapter extends SingleTypeAdapter<PaymentData> {

    public static final String TAG = "PaymentAdapter";

    /**
     * Status codes, the same the list is filtered by (PaymentFragment): 8 pending, 9 processed,
     * 10 approved; 11 rejected.
     */
    public static final String STATUS_PENDING = "8";
    public static final String STATUS_PROCESSED = "9";
    public static final String STATUS_APPROVED = "10";
    public static final String STATUS_REJECTED = "11";

    public Activity activity;
    private Bus bus;
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    public PaymentAdapter(final LayoutInflater inflater, final List<PaymentData> items, Activity activity, Bus bus) {
        super(inflater, R.layout.list_item_payment);
        this.activity = activity;
        this.bus = bus;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // 0 request, 1 staff, 2 date, 3 amount, 4 status, 5 mode, 6 remarks, 7 approved/pending
        // amounts, 8 attachments, 9 action row, 10 approve, 11 reject.
        return new int[]{
                R.id.rqstName, R.id.staffName, R.id.rcrdDt, R.id.amount, R.id.paymentStatus,
                R.id.paymentMode, R.id.remarks, R.id.approvedAmount, R.id.attchRecyclerView,
                R.id.actionLayout, R.id.approveBtn, R.id.rejectBtn
        };
    }

    /**
     * @return the label of a status code, or the code itself when it is not a known one
     */
    public String getStatusLabel(String code) {
        if (STATUS_PENDING.equals(code)) {
            return activity.getString(R.string.pending);
        } else if (STATUS_PROCESSED.equals(code)) {
            return activity.getString(R.string.processed);
        } else if (STATUS_APPROVED.equals(code)) {
            return activity.getString(R.string.approved);
        } else if (STATUS_REJECTED.equals(code)) {
            return activity.getString(R.string.office_rejected);
        }
        return code == null ? "" : code;
    }

    @Override
    public void update(final int position, final PaymentData item) {
        setText(0, item.getRqstName());
        setText(1, activity.getString(R.string.payment_requested_by) + " : " + valueOf(item.getStaffName()));
        String date = DateUtils.formatDateForDisplay(item.getRcrdDt());
        setText(2, date.length() > 0 ? date : valueOf(item.getRcrdDt()));
        setText(3, Strings.numberFormat(item.getAmnt()));
        setText(4, getStatusLabel(item.getStus()));

        StringBuilder mode = new StringBuilder(activity.getString(R.string.payment_mode)).append(" : ")
                .append(valueOf(item.getPMode()));
        if (item.getChqNo() != null && item.getChqNo().length() > 0) {
            mode.append(", ").append(activity.getString(R.string.payment_cheque_no)).append(" ").append(item.getChqNo());
        }
        if (item.getBPDtl() != null && item.getBPDtl().length() > 0) {
            mode.append(", ").append(item.getBPDtl());
        }
        setText(5, mode.toString());

        String remarks = item.getRemarks() != null && item.getRemarks().length() > 0 ? item.getRemarks() : item.getRmrk();
        setText(6, valueOf(remarks));
        setGone(6, remarks == null || remarks.length() == 0);

        setText(7, activity.getString(R.string.payment_approved_amount) + " : " + Strings.numberFormat(String.valueOf(item.getAprvdAmnt()))
                + "   " + activity.getString(R.string.payment_pending_amount) + " : " + Strings.numberFormat(String.valueOf(item.getPndngAmnt())));

        RecyclerView attachments = view(8);
        ArrayList<PaymentAttch> attchs = item.getAttchs();
        if (attchs != null && attchs.size() > 0) {
            if (attachments.getLayoutManager() == null) {
                attachments.setLayoutManager(new LinearLayoutManager(activity));
            }
            attachments.setAdapter(new PaymentAttachmentAdapter(activity, attchs, bus));
            attachments.setVisibility(View.VISIBLE);
        } else {
            attachments.setAdapter(null);
            attachments.setVisibility(View.GONE);
        }

        // Only a pending request can be approved or rejected.
        setGone(9, !STATUS_PENDING.equals(item.getStus()));
        view(10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStatusChange(item, STATUS_APPROVED);
            }
        });
        view(11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStatusChange(item, STATUS_REJECTED);
            }
        });
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }

    /**
     * Asks before sending: the title names the action, the message the request and its amount.
     */
    private void confirmStatusChange(final PaymentData item, final String newStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(STATUS_APPROVED.equals(newStatus) ? R.string.payment_approve : R.string.payment_reject);
        builder.setMessage(valueOf(item.getRqstName()) + " : " + Strings.numberFormat(item.getAmnt()));
        builder.setPositiveButton(activity.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.isInternetAvailable()) {
                    StatusPostQuery query = new StatusPostQuery();
                    query.set_id(item.get_id());
                    query.setInId(item.getInId());
                    query.setStatusCode(newStatus);
                    if (bootstrapApplication.getLogin() != null) {
                        query.setUserID(bootstrapApplication.getLogin().getId());
                    }
                    postStatus(new Gson().toJson(query), item, newStatus);
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Sends the new status off the UI thread; on success the row shows it (and loses its
     * actions), otherwise an error message is shown and the row stays as it was.
     */
    private void postStatus(final String postQuery, final PaymentData item, final String newStatus) {
        new StatusPostTask(activity, bootstrapApplication.getURL_PAYMENT_STATUS_CHANGE(), postQuery,
                R.string.status_successfully_saved) {
            @Override
            protected void onSaved() {
                item.setStus(newStatus);
                // An approval grants what was pending; either decision leaves nothing pending.
                if (STATUS_APPROVED.equals(newStatus)) {
                    item.setAprvdAmnt(item.getAprvdAmnt() + item.getPndngAmnt());
                }
                item.setPndngAmnt(0);
                notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Body of the status change: Gson writes the field names as keys, e.g.
     * {"_id":"p1","InId":"i1","StatusCode":"10","UserID":"s1"}.
     */
    public class StatusPostQuery {
        public String _id;
        public String InId;
        public String StatusCode;
        public String UserID;

        private StatusPostQuery() {
        }

        public void set_id(String _id) {
            this._id = _id;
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
