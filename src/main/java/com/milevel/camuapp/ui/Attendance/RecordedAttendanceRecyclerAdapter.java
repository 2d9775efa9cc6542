/*
 * Binds RecordedClassData to cards that show a joined class description, the percentage, the
 * total, per-gender absent/total text and present-out-of-total progress bars. Each bind first
 * resets both bars to their empty state and then fills the text. A filled bar is shown only when
 * that gender's total is neither "-" nor "0". showTwoTextInAView builds the "absent/total" text,
 * putting "-" in place of any missing side.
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
import com.milevel.camuapp.core.models.attendance.RecordedClassData;

import java.util.List;

/**
 * An {@link RecyclerView.Adapter} for displaying a list of Recorded attendance class details
 */
public class RecordedAttendanceRecyclerAdapter extends RecyclerView.Adapter<RecordedAttendanceRecyclerAdapter.AttendanceViewHolder> {

    private Context context;
    /**
     * Held as given; getItemCount reads its size, so the list must be non-null.
     */
    private List<RecordedClassData> attendanceSummaryDataList;

    public RecordedAttendanceRecyclerAdapter(Context context, List<RecordedClassData> attendanceSummaryDataList) {
        this.context = context;
        this.attendanceSummaryDataList = attendanceSummaryDataList;
    }

    @Override
    public int getItemCount() {
        return attendanceSummaryDataList.size();
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, as RecyclerView requires.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_section_attdnc_details, viewGroup, false);

        return new AttendanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder attendanceViewHolder, int i) {

        // Any exception, such as a null count or a non-numeric value for parseInt, ends binding at
        // that point. The bars start in the empty state so a recycled holder shows no old values.
        attendanceViewHolder.ProgressBarBoys.setVisibility(View.GONE);
        attendanceViewHolder.ProgressBarBoysEmpty.setVisibility(View.VISIBLE);
        attendanceViewHolder.ProgressBarGirls.setVisibility(View.GONE);
        attendanceViewHolder.ProgressBarGirlsEmpty.setVisibility(View.VISIBLE);
        try {

            // Program, department and subject are joined with "|", while semester and section are
            // joined with ", " inside the middle part.
            attendanceViewHolder.txtSem.setText(attendanceSummaryDataList.get(i).getPrNm() + "|" + attendanceSummaryDataList.get(i).getDeptCod() + "|" + attendanceSummaryDataList.get(i).getSemNam() + ", " + attendanceSummaryDataList.get(i).getSecNam() + "|" + attendanceSummaryDataList.get(i).getSubjNm());

            attendanceViewHolder.txtPrcnt.setText(attendanceSummaryDataList.get(i).getPrcnt() + "%");
            attendanceViewHolder.txtTotal.setText(attendanceSummaryDataList.get(i).getCnt());

            // E.g. 3 absent out of 20 boys gives "3/20".
            attendanceViewHolder.totalByAbs.setText(showTwoTextInAView(attendanceSummaryDataList.get(i).getByAbsCnt(), attendanceSummaryDataList.get(i).getByCnt()));
            attendanceViewHolder.totalGlAbs.setText(showTwoTextInAView(attendanceSummaryDataList.get(i).getGlAbsCnt(), attendanceSummaryDataList.get(i).getGlCnt()));

            // Both "-" and "0" mean there is no boys' total to chart, so the empty bar stays and
            // the text becomes "-/-".
            if ((!attendanceSummaryDataList.get(i).getByCnt().equals("-")) && (!attendanceSummaryDataList.get(i).getByCnt().equals("0"))) {

                // The total is the max and the present count is the progress, e.g. 15 of 20 fills
                // three quarters of the bar.
                attendanceViewHolder.ProgressBarBoys.setMax(Integer.parseInt(attendanceSummaryDataList.get(i).getByCnt()));
                attendanceViewHolder.ProgressBarBoys.setProgress(Integer.parseInt(attendanceSummaryDataList.get(i).getByPrsCnt()));

                attendanceViewHolder.ProgressBarBoysEmpty.setVisibility(View.GONE);
                attendanceViewHolder.ProgressBarBoys.setVisibility(View.VISIBLE);
            } else {
                attendanceViewHolder.ProgressBarBoys.setVisibility(View.GONE);
                attendanceViewHolder.ProgressBarBoysEmpty.setVisibility(View.VISIBLE);

                attendanceViewHolder.totalByAbs.setText("-/-");
            }

            // Same rule as for boys, applied to the girls' total, present count and bar.
            if ((!attendanceSummaryDataList.get(i).getGlCnt().equals("-")) && (!attendanceSummaryDataList.get(i).getGlCnt().equals("0"))) {

                attendanceViewHolder.ProgressBarGirls.setMax(Integer.parseInt(attendanceSummaryDataList.get(i).getGlCnt()));
                attendanceViewHolder.ProgressBarGirls.setProgress(Integer.parseInt(attendanceSummaryDataList.get(i).getGlPrsCnt()));

                attendanceViewHolder.ProgressBarGirlsEmpty.setVisibility(View.GONE);
                attendanceViewHolder.ProgressBarGirls.setVisibility(View.VISIBLE);
            } else {
                attendanceViewHolder.ProgressBarGirls.setVisibility(View.GONE);
                attendanceViewHolder.ProgressBarGirlsEmpty.setVisibility(View.VISIBLE);

                attendanceViewHolder.totalGlAbs.setText("-/-");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * E.g. ("3", "20") gives "3/20", (null, "20") gives "-/20" and ("", null) gives "-/-".
     */
    private String showTwoTextInAView(String textA, String textB) {

        StringBuilder builder = new StringBuilder();

        if (textA != null && textA.length() > 0) {
            builder.append(textA + "/");
        } else {
            builder.append("-/");
        }

        if (textB != null && textB.length() > 0) {
            builder.append(textB);
        } else {
            builder.append("-");
        }

        return builder.toString();
    }

    /**
     * Looks up each card's views once, when it is inflated, so binding reuses them.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;

        private TextView txtSem, txtPrcnt, txtTotal, totalByAbs, totalGlAbs;

        private ProgressBar ProgressBarBoys, ProgressBarGirls, ProgressBarBoysEmpty, ProgressBarGirlsEmpty;

        /**
         * Private, so only the adapter's onCreateViewHolder creates holders.
         */
        private AttendanceViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cardSecDtls);
            txtSem = (TextView) itemView.findViewById(R.id.txtSem);
            txtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            txtPrcnt = (TextView) itemView.findViewById(R.id.txtPrcnt);
            totalByAbs = (TextView) itemView.findViewById(R.id.totalByAbs);
            ProgressBarBoys = (ProgressBar) itemView.findViewById(R.id.ProgressBarBoys);
            ProgressBarBoysEmpty = (ProgressBar) itemView.findViewById(R.id.ProgressBarBoysEmpty);
            totalGlAbs = (TextView) itemView.findViewById(R.id.totalGlAbs);
            ProgressBarGirls = (ProgressBar) itemView.findViewById(R.id.ProgressBarGirls);
            ProgressBarGirlsEmpty = (ProgressBar) itemView.findViewById(R.id.ProgressBarGirlsEmpty);
        }
    }
}
