/*
 * Fills each bill row with the bill's description and its amount formatted by
 * Strings.numberFormat. The indexes passed to setText are positions in the getChildViewIds array.
 */
package com.milevel.camuapp.ui.dues;

import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.dues.DuesClassBill;
import com.milevel.camuapp.util.Strings;

import java.util.List;

/**
 * Adapter to display bill arrears
 */
public class BillArrearAdapter extends SingleTypeAdapter<DuesClassBill> {
    /**
     * Create adapter for the given bills
     *
     * @param inflater
     * @param items
     */
    public BillArrearAdapter(LayoutInflater inflater, List<DuesClassBill> items) {
        super(inflater, R.layout.list_item_dues_bill);
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // Order matters: index 0 is the name view and index 1 is the dues view, as used in update.
        return new int[]{
                R.id.name,
                R.id.dues,
        };
    }

    @Override
    public void update(int position, DuesClassBill item) {
        setText(0, item.getDesc());
        setText(1, Strings.numberFormat(item.getAmt()));
    }
}
