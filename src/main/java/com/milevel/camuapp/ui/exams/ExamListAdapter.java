package com.milevel.camuapp.ui.exams;

import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.exams.ExamListData;
import com.milevel.camuapp.util.DateUtils;

import java.util.List;

/**
 * One row per exam schedule of the class: exam type name, date range and schedule type.
 */
public class ExamListAdapter extends SingleTypeAdapter<ExamListData> {

    public ExamListAdapter(LayoutInflater inflater, List<ExamListData> items) {
        super(inflater, R.layout.exam_list_item);
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // 0 exam type name, 1 date range, 2 schedule type.
        return new int[]{R.id.txtExamTypeName, R.id.txtExamDateRange, R.id.txtExamType};
    }

    @Override
    public void update(int position, ExamListData item) {
        setText(0, item.getExTypeNm());
        setText(1, getDateRange(item.getStDate(), item.getEdDate()));
        setText(2, item.getExamType() != null ? item.getExamType() : "");
    }

    /**
     * "dd-MM-yyyy" or "dd-MM-yyyy  to  dd-MM-yyyy"; "" when a date is missing or unreadable.
     */
    private static String getDateRange(String startDate, String endDate) {
        if (startDate == null || endDate == null)
            return "";
        try {
            return DateUtils.getDateString(startDate, endDate);
        } catch (Exception e) {
            return "";
        }
    }
}
