/*
 * Adapter for the class list of LeaveDeptFragment: each LeaveData becomes one row with the class
 * name, built by LeaveDeptFragment.getClassName, and a pluralised count of the students who have
 * requests in that class.
 */
package com.milevel.camuapp.ui.leave;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.leave.LeaveData;

import java.util.List;

/**
 * One class with leave requests per row: the class and the number of its students with requests.
 */
public class LeaveDeptAdapter extends SingleTypeAdapter<LeaveData> {

    public Context context;

    /**
     * The context is kept only so update can reach the resources for the plural count string.
     */
    public LeaveDeptAdapter(LayoutInflater inflater, List<LeaveData> items, Context context) {
        super(inflater, R.layout.list_item_leave_dept);
        this.context = context;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // 0 class, 1 student count
        return new int[]{R.id.name, R.id.count};
    }

    @Override
    public void update(int position, LeaveData item) {
        setText(0, LeaveDeptFragment.getClassName(item));
        // A null StudIDs array counts as 0. The count both picks the plural form and fills the
        // format, so three IDs give the form for 3 with 3 in it.
        int count = item.getStudIDs() != null ? item.getStudIDs().length : 0;
        setText(1, context.getResources().getQuantityString(R.plurals.leave_student_count, count, count));
    }
}
