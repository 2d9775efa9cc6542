/*
 * Binds unrecorded-class records into list rows, each showing a staff name and a one-line summary
 * of the class, and opens StaffUnrecordedAttendanceDetailActivity for the tapped row. The
 * constructor supplies the list and InId once. InId is not shown in the row; it is only forwarded
 * to the detail screen. Tapping the details button or the whole row takes the same path through
 * loadStaffUnrecorded.
 */
package com.milevel.camuapp.ui.Attendance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.attendance.UnrecordedClassData;

import java.util.List;

public class UnrecordedAttendanceRecyclerAdapter extends RecyclerView.Adapter<UnrecordedAttendanceRecyclerAdapter.AttendanceViewHolder>{

    private List<UnrecordedClassData> unrecordedClassDataList;
    private Context context;
    private String InId;

    public UnrecordedAttendanceRecyclerAdapter(Context context, List<UnrecordedClassData> unrecordedClassDataList, String InId){
        this.context = context;
        this.unrecordedClassDataList = unrecordedClassDataList;
        this.InId = InId;
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder{

        private TextView txtStffNm, txtEntrprsDtls;
        private Button btnDtls;
        private RelativeLayout rootLayout;

        public AttendanceViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            txtEntrprsDtls = itemView.findViewById(R.id.enterpriseDtls);
            txtStffNm = itemView.findViewById(R.id.stffNm);
            btnDtls = itemView.findViewById(R.id.btnDtls);
        }
    }

    @Override
    public int getItemCount() {
        return unrecordedClassDataList.size();
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unrecorded_recycler_list_item, parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceViewHolder holder, final int position) {

        UnrecordedClassData unrecordedClassData = unrecordedClassDataList.get(position);

        // A null staff name is written as empty text so that a recycled row does not keep the
        // previous name.
        if(unrecordedClassData.getStffNm() != null){
            holder.txtStffNm.setText(unrecordedClassData.getStffNm());
        }else{
            holder.txtStffNm.setText("");
        }

        // Builds the summary from five optional fields, and a missing field becomes a dash; with
        // values a, b, c, d and e present it reads "a | b | c, d | e".
        StringBuilder entrprsDtls = new StringBuilder();
        if(unrecordedClassData.getPrNm() != null){
            entrprsDtls.append(unrecordedClassData.getPrNm());
        }else{
            entrprsDtls.append(context.getString(R.string.prof_result_hiphen));
        }

        if(unrecordedClassData.getDeptCod() != null) {
            entrprsDtls.append(" | " + unrecordedClassData.getDeptCod());
        }else{
            entrprsDtls.append(" | -");
        }

        if(unrecordedClassData.getSemNam() != null) {
            entrprsDtls.append(" | " + unrecordedClassData.getSemNam());
        }else{
            // With semNam and secNam both null, these two fallbacks give "a | b, - | - | e".
            entrprsDtls.append(", -");
        }

        if(unrecordedClassData.getSecNam() != null) {
            entrprsDtls.append(", " + unrecordedClassData.getSecNam());
        }else{
            entrprsDtls.append(" | -");
        }

        if(unrecordedClassData.getSubjNm() != null) {
            entrprsDtls.append(" | " + unrecordedClassData.getSubjNm());
        }else{
            entrprsDtls.append(" | -");
        }

        holder.txtEntrprsDtls.setText(entrprsDtls);

        // Both listeners capture the position given at bind time, so a click opens whatever item
        // was at that index when the row was last bound.
        holder.btnDtls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStaffUnrecorded(position);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStaffUnrecorded(position);
            }
        });

    }

    /**
     * Sends the whole list item under "selStaff", which putExtra only accepts if
     * UnrecordedClassData is Serializable or Parcelable.
     */
    private void loadStaffUnrecorded(int position){
        Intent intentUnrecordedStaff = new Intent(context, StaffUnrecordedAttendanceDetailActivity.class);
        intentUnrecordedStaff.putExtra("selStaff", unrecordedClassDataList.get(position));
        intentUnrecordedStaff.putExtra("InId", InId);
        context.startActivity(intentUnrecordedStaff);
    }
}
