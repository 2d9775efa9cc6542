/*
 * Binds a list of attendance summary rows to section cards in a RecyclerView. Each card shows
 * semester and section, the section percentage and count, and absent/total text for the By and Gl
 * groups. It also shows a progress bar per group (the boys and girls bars) whose maximum is the
 * group count and whose progress is the present count. A group whose count is "-" or "0" gets an
 * empty placeholder bar and "-/-" instead, and the size of the list given to the constructor
 * drives getItemCount.
 */
package com.milevel.camuapp.ui.Attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.attendance.AttendanceSummaryData;

import java.util.List;

public class AttendanceDashboardRecyclerAdapter extends RecyclerView.Adapter<AttendanceDashboardRecyclerAdapter.AttendanceViewHolder>{
    private Context context;

    private List<AttendanceSummaryData> attendanceSummaryDataList;

    /**
     * Stores the caller's list itself, not a copy; getItemCount and binding read it directly.
     */
    public AttendanceDashboardRecyclerAdapter(Context ctx, final List<AttendanceSummaryData> attendanceSummaryDataList) {
        this.context = ctx;
        this.attendanceSummaryDataList = attendanceSummaryDataList;
    }

    @Override
    public void onBindViewHolder(final AttendanceViewHolder holder, final int position) {
        // Any exception while binding, such as a count that is not a number, is printed and leaves
        // the card partly filled.
        try {
            holder.txtSem.setText(attendanceSummaryDataList.get(position).getSemName() + ", " + attendanceSummaryDataList.get(position).getSecName());
            // The percentage is shown as given with a percent sign appended, e.g. "85.5" becomes
            // "85.5%".
            holder.txtPrcnt.setText(attendanceSummaryDataList.get(position).getSecPer()+"%");
            holder.txtTotal.setText(attendanceSummaryDataList.get(position).getSecCnt());
            // Absent over total text, e.g. absent "3" and count "40" give "3/40"; the group
            // branches below may replace it with "-/-".
            holder.totalByAbs.setText(showTwoTextInAView(attendanceSummaryDataList.get(position).getByAbsntCnt(),attendanceSummaryDataList.get(position).getByCnt()));
            holder.totalGlAbs.setText(showTwoTextInAView(attendanceSummaryDataList.get(position).getGlAbsntCnt(),attendanceSummaryDataList.get(position).getGlCnt()));
            // Start from the empty placeholder bars, so a count that fails to parse does not leave
            // a recycled card showing the previous row's bars.
            holder.ProgressBarBoys.setVisibility(View.GONE);
            holder.ProgressBarBoysEmpty.setVisibility(View.VISIBLE);
            holder.ProgressBarGirls.setVisibility(View.GONE);
            holder.ProgressBarGirlsEmpty.setVisibility(View.VISIBLE);



            // Only a count other than "-" and "0" drives the real bar; e.g. count "40" with
            // present "30" sets max 40 and progress 30, a bar three-quarters full. A null count
            // throws here and is caught below.
            if((!attendanceSummaryDataList.get(position).getByCnt().equals("-")) && (!attendanceSummaryDataList.get(position).getByCnt().equals("0"))){
                holder.ProgressBarBoys.setMax(Integer.parseInt(attendanceSummaryDataList.get(position).getByCnt()));
                holder.ProgressBarBoys.setProgress(Integer.parseInt(attendanceSummaryDataList.get(position).getByPrsntCnt()));
                holder.ProgressBarBoysEmpty.setVisibility(View.GONE);
                holder.ProgressBarBoys.setVisibility(View.VISIBLE);

            }else {
                holder.ProgressBarBoys.setVisibility(View.GONE);
                holder.ProgressBarBoysEmpty.setVisibility(View.VISIBLE);
                // Replaces the absent/total text set above, so e.g. "0/0" becomes "-/-".
                holder.totalByAbs.setText("-/-");
            }
            // Same rule for the Gl count, driving the girls bar from getGlCnt and getGlPrsntCnt.
            if((!attendanceSummaryDataList.get(position).getGlCnt().equals("-")) && (!attendanceSummaryDataList.get(position).getGlCnt().equals("0"))){
                holder.ProgressBarGirls.setMax(Integer.parseInt(attendanceSummaryDataList.get(position).getGlCnt()));
                holder.ProgressBarGirls.setProgress(Integer.parseInt(attendanceSummaryDataList.get(position).getGlPrsntCnt()));
                holder.ProgressBarGirlsEmpty.setVisibility(View.GONE);
                holder.ProgressBarGirls.setVisibility(View.VISIBLE);

            }else {
                holder.ProgressBarGirls.setVisibility(View.GONE);
                holder.ProgressBarGirlsEmpty.setVisibility(View.VISIBLE);
                holder.totalGlAbs.setText("-/-");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public AttendanceDashboardRecyclerAdapter.AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_section_attdnc_details, parent, false);
        return new AttendanceViewHolder(itemView);
    }

    /**
     * Joins two strings as "a/b", using "-" for any part that is null or empty: ("3", "40") gives
     * "3/40", (null, "40") gives "-/40", ("", "") gives "-/-".
     */
    private String showTwoTextInAView (String stOne, String stTwo){
        StringBuilder sbAbsCnt = new StringBuilder();
        if ((stOne != null) && (stOne.length() > 0)) {
            sbAbsCnt.append(stOne + "/");
        } else {
            sbAbsCnt.append("-/");
        }
        if ((stTwo != null) && (stTwo.length() > 0)) {
            sbAbsCnt.append(stTwo);
        } else {
            sbAbsCnt.append("-");
        }
        return sbAbsCnt.toString();
    }

    @Override
    public int getItemCount() {
        return attendanceSummaryDataList.size();
    }

    /**
     * Caches each card's views once per inflated item, so binding avoids repeated findViewById
     * lookups.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView txtSem;
        private TextView txtTotal;
        private TextView txtPrcnt;
        private TextView totalByAbs;
        private ProgressBar ProgressBarBoys;
        private ProgressBar ProgressBarBoysEmpty;
        private TextView totalGlAbs;
        private ProgressBar ProgressBarGirls;
        private ProgressBar ProgressBarGirlsEmpty;


        private AttendanceViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardSecDtls);
            txtSem = view.findViewById(R.id.txtSem);
            txtTotal = view.findViewById(R.id.txtTotal);
            txtPrcnt = view.findViewById(R.id.txtPrcnt);
            totalByAbs = view.findViewById(R.id.totalByAbs);
            ProgressBarBoys = view.findViewById(R.id.ProgressBarBoys);
            ProgressBarBoysEmpty = view.findViewById(R.id.ProgressBarBoysEmpty);
            totalGlAbs = view.findViewById(R.id.totalGlAbs);
            ProgressBarGirls = view.findViewById(R.id.ProgressBarGirls);
            ProgressBarGirlsEmpty = view.findViewById(R.id.ProgressBarGirlsEmpty);
        }
    }
}
