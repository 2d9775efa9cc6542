/*
 * Binds a list of unrecorded class entries to rows showing a date, a period name and one summary
 * line. Each row's date is converted from the server date format to the display format, and the
 * summary joins five names with " | ", using "-" for any that is null. The list is held as given
 * and must not be null, since getItemCount reads its size.
 */
package com.milevel.camuapp.ui.Attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.attendance.StaffUnrecordedClassData;
import com.milevel.camuapp.util.DateUtils;

import java.text.DateFormat;
import java.util.List;

public class StaffUnrecordedAttendanceRecyclerAdapter extends RecyclerView.Adapter<StaffUnrecordedAttendanceRecyclerAdapter.AttendanceViewHolder> {
    private List<StaffUnrecordedClassData> unrecordedClassDataList;

    public StaffUnrecordedAttendanceRecyclerAdapter(List<StaffUnrecordedClassData> unrecordedClassDataList) {
        this.unrecordedClassDataList = unrecordedClassDataList;
    }

    /**
     * Converts a server-format date to the display format; a string that fails to parse yields an
     * empty string rather than an exception, so the row shows no date.
     */
    private String getDisplayDateFormat(String date) {
        try {
            DateFormat inputFormat = DateUtils.getServerDateFormat();
            DateFormat outputFormat = DateUtils.getDisplayDateFormat();
            return outputFormat.format(inputFormat.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return unrecordedClassDataList.size();
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stff_unrecoded_attdnc_list_item, viewGroup, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceViewHolder holder, int position) {
        // Null fields are set to an empty string rather than skipped, so a recycled row never
        // keeps text from an earlier item.
        final StaffUnrecordedClassData classData = unrecordedClassDataList.get(position);
        if (classData.getDate() != null) {
            holder.date.setText(getDisplayDateFormat(classData.getDate()));
        } else {
            holder.date.setText("");
        }
        if (classData.getPerNm() != null) {
            holder.periodNm.setText(classData.getPerNm());
        } else {
            holder.periodNm.setText("");
        }
        // Always holds five slots in fixed order: PrNm, DeptNm, SemNm, SecNm, SubNm. For example,
        // with only PrNm "B" and SubNm "Math" set, the text reads "B | - | - | - | Math".
        StringBuilder enterpriseNm = new StringBuilder();
        if (classData.getPrNm() != null) {
            enterpriseNm.append(classData.getPrNm());
        } else {
            enterpriseNm.append("-");
        }
        if (classData.getDeptNm() != null) {
            enterpriseNm.append(" | " + classData.getDeptNm());
        } else {
            enterpriseNm.append(" | -");
        }
        if (classData.getSemNm() != null) {
            enterpriseNm.append(" | " + classData.getSemNm());
        } else {
            enterpriseNm.append(" | -");
        }
        if (classData.getSecNm() != null) {
            enterpriseNm.append(" | " + classData.getSecNm());
        } else {
            enterpriseNm.append(" | -");
        }
        if (classData.getSubNm() != null) {
            enterpriseNm.append(" | " + classData.getSubNm());
        } else {
            enterpriseNm.append(" | -");
        }
        holder.enterpiseNm.setText(enterpriseNm);
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        private TextView date, enterpiseNm, periodNm;

        public AttendanceViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            periodNm = itemView.findViewById(R.id.periodNm);
            enterpiseNm = itemView.findViewById(R.id.enterpriseNm);
        }
    }
}
