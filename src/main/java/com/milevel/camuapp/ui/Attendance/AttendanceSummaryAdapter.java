/*
 * Binds a list of AttendanceSummaryData to rows that are either a section summary or a plain
 * header line. getView reuses or inflates the row layout, looks up every child view, and chooses
 * the mode by whether the item's header is null. A null header shows the section's title,
 * percentage and counts and hides the header views. A non-null header hides the count block and
 * shows only the header text. Every bound row then plays a zoom-in animation on the count block.
 */
package com.milevel.camuapp.ui.Attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.attendance.AttendanceSummaryData;

import java.util.List;

/**
 * An adapter for displaying a list of attendance summary data
 */
public class AttendanceSummaryAdapter extends SingleTypeAdapter<AttendanceSummaryData>{

    /**
     * Kept because getView inflates rows itself rather than relying on the base adapter.
     */
    private LayoutInflater layoutInflater;

    public AttendanceSummaryAdapter(final LayoutInflater layoutInflater, List<AttendanceSummaryData> items) {
        // The layout given to the base class is the same one getView inflates, so either path
        // yields views with the same child ids.
        super(layoutInflater, R.layout.item_list_admission_summary);
        this.layoutInflater = layoutInflater;
        setItems(items);
    }

    @Override
    public int[] getChildViewIds() {
        // Lists the row layout's child ids for the base adapter; getView below finds the same
        // views by id on its own.
        return new int[] { R.id.title,
                R.id.percent,
                R.id.total,
                R.id.totalPresent,
                R.id.totalAbsent,
                R.id.boysPresent,
                R.id.boysAbsent,
                R.id.girlsPresent,
                R.id.girlsAbsent,
                R.id.root,
                R.id.header,
                R.id.lLDepartmentHeaderWrapper,
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AttendanceSummaryData item = getItem(position);
        View v = convertView;
        if (v == null) {
            // Inflated only when no recycled view is passed in, with no parent and without
            // attaching.
            v = layoutInflater.inflate(R.layout.item_list_admission_summary, null, false);
        }

        TextView tvTitle = (TextView) v.findViewById(R.id.title);
        TextView tvPercent = (TextView) v.findViewById(R.id.percent);
        TextView tvTotal = (TextView) v.findViewById(R.id.total);
        TextView tvTotalPresent = (TextView) v.findViewById(R.id.totalPresent);
        TextView tvTotalAbsent = (TextView) v.findViewById(R.id.totalAbsent);
        TextView tvBoysPresent = (TextView) v.findViewById(R.id.boysPresent);
        TextView tvBoysAbsent = (TextView) v.findViewById(R.id.boysAbsent);
        TextView tvGirlsPresent = (TextView) v.findViewById(R.id.girlsPresent);
        TextView tvGirlsAbsent = (TextView) v.findViewById(R.id.girlsAbsent);
        TextView tvHeader = (TextView) v.findViewById(R.id.header);
        View root = v.findViewById(R.id.root);
        View lLDepartmentHeaderWrapper = v.findViewById(R.id.lLDepartmentHeaderWrapper);

        // A null header marks a data row; any header text turns the row into a department header.
        if(item.getHeader() == null){
            root.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.GONE);
            lLDepartmentHeaderWrapper.setVisibility(View.GONE);

            tvTitle.setText(item.getSecName() + ", " + item.getSemName());
            tvPercent.setText(item.getSecPer() + "% ");
            // checkNull turns a missing count into "0", e.g. null gives "Total ( 0 )" and "42"
            // gives "Total ( 42 )".
            tvTotal.setText("Total ( " +  checkNull(item.getSecCnt()) + " )");
            // The present count is shown only when attendance was taken, otherwise "0"; the absent
            // and gender counts are shown as received.
            tvTotalPresent.setText(item.isAtttaken() ? item.getTotPrsntCnt() : "0");
            tvTotalAbsent.setText(item.getTotAbsntCnt() );
            tvBoysPresent.setText(item.getByPrsntCnt());
            tvBoysAbsent.setText(item.getByAbsntCnt());
            tvGirlsPresent.setText(item.getGlPrsntCnt());
            tvGirlsAbsent.setText(item.getGlAbsntCnt());
        }else{
            root.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
            lLDepartmentHeaderWrapper.setVisibility(View.VISIBLE);

            tvHeader.setText(item.getHeader());
        }

        // Plays on root even for header rows, where root is GONE.
        YoYo.with(Techniques.ZoomIn)
                .duration(500)
                .playOn(root);

        return v;
    }

    @Override
    public void update(int position, AttendanceSummaryData item) {}

    /**
     * Returns "0" only for null; any other string, including an empty one, is returned unchanged.
     */
    public String checkNull(String data){
        return data == null ? "0" : data;
    }
}
