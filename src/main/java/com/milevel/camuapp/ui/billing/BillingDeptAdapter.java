/*
 * Binds each department that has defaulters to a row showing its title and a pluralized defaulter
 * count.
 */
package com.milevel.camuapp.ui.billing;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.billing.BillListData;

import java.util.List;

/**
 * One department with defaulters per row: its title and the number of defaulters.
 */
public class BillingDeptAdapter extends SingleTypeAdapter<BillListData> {

    /**
     * Used only to read the plural string resource.
     */
    public Context context;

    public BillingDeptAdapter(LayoutInflater inflater, List<BillListData> items, Context context) {
        super(inflater, R.layout.list_item_billing_dept);
        this.context = context;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // 0 department, 1 defaulter count
        return new int[]{R.id.name, R.id.count};
    }

    @Override
    public void update(int position, BillListData item) {
        setText(0, item.getTitle());
        // A department with null StudIDs counts as 0 defaulters.
        int count = item.getStudIDs() != null ? item.getStudIDs().length : 0;
        // count is passed both as the quantity that picks the plural form and as the format
        // argument; for example, 3 selects the plural form and shows 3.
        setText(1, context.getResources().getQuantityString(R.plurals.billing_defaulter_count, count, count));
    }
}
