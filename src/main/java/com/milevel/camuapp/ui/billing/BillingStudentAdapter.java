/*
 * Binds one defaulter per row and forwards the row's "Mark paid" tap to the owning fragment. The
 * item's paid flag chooses between the button and the paid label.
 */
package com.milevel.camuapp.ui.billing;

import android.view.LayoutInflater;
import android.view.View;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.billing.BillData;
import com.milevel.camuapp.util.Strings;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One defaulter per row: photo, name and admission number, class, cumulative overdue and either
 * "Mark paid" or, once paid, the paid label.
 */
public class BillingStudentAdapter extends SingleTypeAdapter<BillData> {

    /**
     * Context for Picasso and source of the avatar base URL.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Receives the "Mark paid" taps through onMarkPaid.
     */
    private BillingStudentFragment fragment;

    public BillingStudentAdapter(LayoutInflater inflater, List<BillData> items, BillingStudentFragment fragment) {
        super(inflater, R.layout.list_item_billing_student);
        this.fragment = fragment;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // 0 photo, 1 name, 2 admission number, 3 class, 4 overdue, 5 mark paid, 6 paid label
        return new int[]{R.id.image_stud, R.id.name, R.id.admNum, R.id.className, R.id.dues,
                R.id.markPaidBtn, R.id.paidLabel};
    }

    /**
     * @return the class parts that are present, joined by ", ", e.g. "B.Tech, CSE, III, A"
     */
    private static String getClassName(BillData data) {
        // Empty or null parts are skipped with no stray comma. The department name falls back to
        // its code; for example, "B.Tech", null name with code "CSE", "", "A" gives "B.Tech, CSE,
        // A".
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{data.getPrNm(), data.getDeptNm() != null ? data.getDeptNm() : data.getDeptCd(),
                data.getSemNm(), data.getSecNm()}) {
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
    public void update(int position, final BillData item) {
        // With a photo id, the avatar URL is the base plus the id, showing the default picture
        // while it loads; without one, the default picture is shown directly.
        if (item.getPhotoImgID() != null) {
            Picasso.with(bootstrapApplication).load(bootstrapApplication.getUrlGetAvatar() + item.getPhotoImgID())
                    .placeholder(R.drawable.default_profile).into(imageView(0));
        } else {
            Picasso.with(bootstrapApplication).load(R.drawable.default_profile).into(imageView(0));
        }
        setText(1, item.getStudNm());
        setText(2, item.getAdmNum());
        setText(3, getClassName(item));
        setText(4, Strings.numberFormat(item.getPendingAmt()));
        // Exactly one of the button and the paid label is visible for each row.
        setGone(5, item.isPaid());
        setGone(6, !item.isPaid());
        // The listener is set on every bind, because recycled rows must act on the item now shown.
        view(5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onMarkPaid(item);
            }
        });
    }
}
