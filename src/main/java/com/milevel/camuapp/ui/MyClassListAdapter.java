/*
 * Binds each EnterpriseNames to a class row, with semester and section as the title and the
 * non-empty codes joined as the subtitle. The order of getChildViewIds gives the indices 0, 1 and
 * 2 that update uses. selectedIndex marks at most one row, and changing it redraws the whole list.
 */
package com.milevel.camuapp.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;

import java.util.List;

/**
 * One row per class of the "My Classes" tab: semester and section as the title, then
 * programme, course, department and institution. The selected row (tablet
 * layout) shows its marker.
 */
public class MyClassListAdapter extends SingleTypeAdapter<EnterpriseNames> {

    private int selectedIndex = -1;

    public MyClassListAdapter(final LayoutInflater inflater, final List<EnterpriseNames> items) {
        super(inflater, R.layout.list_item_myclass);
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // The order is fixed: 0 is the title, 1 the subtitle and 2 the marker, as setText and view
        // in update expect.
        return new int[] { R.id.class_title, R.id.class_subtitle, R.id.viewSelector };
    }

    /**
     * -1 selects nothing.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Every row is redrawn so the marker on the previously selected row is hidden.
        notifyDataSetChanged();
    }

    @Override
    public void update(int position, EnterpriseNames item) {
        setText(0, item.getSemName() + " - " + item.getSecCode());
        StringBuilder subtitle = new StringBuilder();
        append(subtitle, item.getPrCode());
        append(subtitle, item.getCrCode());
        append(subtitle, item.getDeptCode());
        append(subtitle, item.getInCode());
        setText(1, subtitle.toString());
        // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout
        // whether selected or not.
        view(2).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Null or empty parts are skipped without a separator: codes "A", null, "D" and "" give "A |
     * D".
     */
    private static void append(StringBuilder sb, String part) {
        if (part == null || part.isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(" | ");
        }
        sb.append(part);
    }
}
