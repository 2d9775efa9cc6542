/*
 * Binds each LeaveStudentData to a row for LeaveStudentsFragment, showing the photo, name, leave
 * type, the period built by getPeriod, reason and status text. The approve and reject buttons call
 * back into the owning fragment's onLeaveAction with the status code to set. isDecided hides the
 * action row once a request is approved or rejected. getPeriod and isDecided are static, so the
 * fragment also uses getPeriod for its confirmation message.
 */
package com.milevel.camuapp.ui.leave;

import android.view.LayoutInflater;
import android.view.View;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.leave.LeaveStudentData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One student's leave request per row: photo, name, leave type, period and session, reason and
 * status; approve / reject while the request waits for a decision.
 */
public class LeaveStudentAdapter extends SingleTypeAdapter<LeaveStudentData> {

    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * The fragment receives the approve and reject clicks and owns the confirmation and the post.
     */
    private LeaveStudentsFragment fragment;

    public LeaveStudentAdapter(LayoutInflater inflater, List<LeaveStudentData> items, LeaveStudentsFragment fragment) {
        super(inflater, R.layout.list_item_leave_student);
        this.fragment = fragment;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // 0 photo, 1 name, 2 leave type, 3 period, 4 reason, 5 status, 6 action row, 7 approve,
        // 8 reject
        return new int[]{R.id.image_stud, R.id.name, R.id.leaveType, R.id.leavePeriod, R.id.reason,
                R.id.leaveStatus, R.id.actionLayout, R.id.approveBtn, R.id.rejectBtn};
    }

    /**
     * @return "from - to" (one date when both are the same) and the session when there is one
     */
    public static String getPeriod(LeaveStudentData data) {
        // Missing dates become "" so they can be compared and joined. For example, from "01/02"
        // and to "03/02" with session "FN" give "01/02 - 03/02 (FN)". Equal dates, or an empty
        // to-date, show just the from-date.
        String from = data.getFromDate() == null ? "" : data.getFromDate();
        String to = data.getToDate() == null ? "" : data.getToDate();
        String period = from.equals(to) || to.length() == 0 ? from : from + " - " + to;
        if (data.getSession() != null && data.getSession().length() > 0) {
            period = period + " (" + data.getSession() + ")";
        }
        return period;
    }

    /**
     * Only the approved and rejected codes count as decided. A submitted, null or unknown code
     * leaves the buttons showing.
     */
    public static boolean isDecided(LeaveStudentData data) {
        return LeaveStudentsFragment.STATUS_APPROVED.equals(data.getStatusCode())
                || LeaveStudentsFragment.STATUS_REJECTED.equals(data.getStatusCode());
    }

    @Override
    public void update(int position, final LeaveStudentData item) {
        // Without a photo id the default image is loaded directly. With one, the default image
        // stands in until the avatar arrives.
        if (item.getPhotoImgID() != null) {
            Picasso.with(bootstrapApplication).load(bootstrapApplication.getUrlGetAvatar() + item.getPhotoImgID())
                    .placeholder(R.drawable.default_profile).into(imageView(0));
        } else {
            Picasso.with(bootstrapApplication).load(R.drawable.default_profile).into(imageView(0));
        }
        setText(1, item.getStudName());
        setText(2, item.getLeaveType());
        setText(3, getPeriod(item));
        setText(4, item.getReason());
        // The reason line is hidden when there is nothing to show, so the row does not keep an
        // empty gap.
        setGone(4, item.getReason() == null || item.getReason().length() == 0);
        setText(5, item.getStatus());

        // After a successful status change the fragment redraws the list, and this line then hides
        // the buttons for the decided request.
        setGone(6, isDecided(item));
        // The listeners are set on every update, so a reused row's buttons act on the item now
        // bound to it and not a previous one.
        view(7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onLeaveAction(item, LeaveStudentsFragment.STATUS_APPROVED);
            }
        });
        view(8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onLeaveAction(item, LeaveStudentsFragment.STATUS_REJECTED);
            }
        });
    }
}
