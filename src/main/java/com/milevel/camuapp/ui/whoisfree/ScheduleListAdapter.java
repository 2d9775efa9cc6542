/*
 * Binds Schedule items to list rows. Each row shows the block's start and end time in 12-hour
 * form, a title built from the period, semester and section names, and a subtitle from the subject
 * and department.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

import java.util.List;

/**
 * The view adapter used to display the list of schedule at widget.
 */
public class ScheduleListAdapter extends SingleTypeAdapter<Schedule> {

    private static final CamuSimpleDateFormat DATE_FORMAT = new CamuSimpleDateFormat("MMMM dd");

    /**
     * Create list adapter
     */
    public ScheduleListAdapter(LayoutInflater inflater) {
        // Starts with no items, because setItems is given null.
        this(inflater, null);
    }

    /**
     * Create list adapter
     */
    public ScheduleListAdapter(LayoutInflater inflater, List<Schedule> items) {
        super(inflater, R.layout.list_item_schedule_block_widget);
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // Order matters: update addresses these views by index, so 0 is the start time and 3 the
        // subtitle.
        return new int[]{R.id.block_time, R.id.block_endtime, R.id.block_title, R.id.block_subtitle};
    }

    @Override
    public long getItemId(int position) {
        // A non-empty object id gives a stable row id from its hash; otherwise the base adapter's
        // id for the position is used.
        final String id = getItem(position).getObjectId();
        if (!TextUtils.isEmpty(id))
            return id.hashCode();
        else
            return super.getItemId(position);
    }

    @Override
    public void update(int position, Schedule item) {
        // TimePicker.setTime turns an "HH:mm" value into 12-hour text, for example "13:05" into
        // "01:05 PM".
        setText(0, TimePicker.setTime(item.getFrTime()));
        setText(1, TimePicker.setTime(item.getToTime()));
        setText(2, item.getPerNm() + ", " + item.getSemName() + ", " + item.getSecName());
        setText(3, item.getSubDesc() + " - " + item.getSubName() + ", " + item.getDeptName());
    }

}
