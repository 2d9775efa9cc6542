/*
 * Shows each passenger of a bus route with pick and drop controls; which controls are visible
 * depends on the route type and the passenger's status. A button tap only posts a
 * BusAttendanceStatusChangedEvent on the app's Otto bus. The list itself changes only when
 * resetPassengerStatus is called, which marks the passenger named by the shared
 * BusAttendanceActivity queue and redraws every row. Route type null or "O" is pick mode, and any
 * other value is drop mode.
 */
package com.milevel.camuapp.ui.BusAttendnace;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.busattendance.Passenger;
import com.milevel.camuapp.events.BusAttendanceStatusChangedEvent;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BusStudentListRecyclerAdapter extends RecyclerView.Adapter<BusStudentListRecyclerAdapter.StudentsViewHolder>{

    private List<Passenger> passengerList ;
    private Bus eventBus;
    /**
     * Defaults to "P", which the checks treat as drop mode; the two-argument constructor
     * overwrites it.
     */
    private String RtTyp = "P";
    public class StudentsViewHolder extends RecyclerView.ViewHolder{

        private TextView txtAplnNum, txtNm, pickedTxt, droppedTxt;
        private ImageView stuImg;
        private Button pickBtn, dropBtn;


        public StudentsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtAplnNum = itemView.findViewById(R.id.txtAplnNum);
            txtNm = itemView.findViewById(R.id.txtNm);
            stuImg = itemView.findViewById(R.id.stuImg);
            pickBtn = itemView.findViewById(R.id.pickBtn);
            dropBtn = itemView.findViewById(R.id.dropBtn);
            pickedTxt = itemView.findViewById(R.id.pickedTxt);
            droppedTxt = itemView.findViewById(R.id.droppedTxt);
        }
    }

    @Override
    public int getItemCount() {
        return passengerList.size();
    }

    @NonNull
    @Override
    public StudentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_drop_student_item, parent, false);
        return  new StudentsViewHolder(view);
    }
    /**
     * Stores the new route type first so the redraw uses it. It then sets the queued passenger's
     * status to "P" for null or "O" and to "D" otherwise. Only the first ID match is updated, and
     * nothing changes if no passenger matches.
     */
    public void resetPassengerStatus(String rtTyp){
        RtTyp = rtTyp;
        String staus = rtTyp == null || "O".equals(rtTyp) ? "P" : "D";
        for(int i = 0; i<passengerList.size(); i++){
            // Calls equals on each passenger's ID, so every passenger needs a non-null ID.
            if(passengerList.get(i).getPssngrID().equals(BusAttendanceActivity.busAttendanceUpdateQueue.getPssngrID())){
                passengerList.get(i).setSts(staus);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final BusStudentListRecyclerAdapter.StudentsViewHolder holder, final int position) {
        // In pick mode a picked ("P") passenger shows the picked label and anyone else shows the
        // pick button, while the drop controls stay hidden. Every branch sets all four views
        // because holders are recycled.
        if(RtTyp == null || RtTyp.equals("O")){
            if(passengerList.get(position).getSts().equals("P")){
                holder.pickBtn.setVisibility(View.GONE);
                holder.dropBtn.setVisibility(View.GONE);
                holder.droppedTxt.setVisibility(View.GONE);
                holder.pickedTxt.setVisibility(View.VISIBLE);
            }else{
                holder.pickBtn.setVisibility(View.VISIBLE);
                holder.pickedTxt.setVisibility(View.GONE);
                holder.dropBtn.setVisibility(View.GONE);
                holder.droppedTxt.setVisibility(View.GONE);
            }
        }else{
            // In drop mode a dropped ("D") passenger shows the dropped label and anyone else shows
            // the drop button; in both modes getSts must not return null.
            if(passengerList.get(position).getSts().equals("D")){
                holder.pickBtn.setVisibility(View.GONE);
                holder.dropBtn.setVisibility(View.GONE);
                holder.droppedTxt.setVisibility(View.VISIBLE);
                holder.pickedTxt.setVisibility(View.GONE);

            }else{
                holder.pickBtn.setVisibility(View.GONE);
                holder.pickedTxt.setVisibility(View.GONE);
                holder.dropBtn.setVisibility(View.VISIBLE);
                holder.droppedTxt.setVisibility(View.GONE);
            }
        }
        holder.txtNm.setText(passengerList.get(position).getPssngrNm());
        holder.txtAplnNum.setText(passengerList.get(position).getAplnNum());

        // The avatar URL is the base avatar URL with the photo ID appended, and the default
        // profile image shows until it loads.
        Picasso.with(BootstrapApplication.getInstance()).load(BootstrapApplication.getInstance().getURL_GET_AVATAR() + passengerList.get(position).getPhotoImgID()).placeholder(R.drawable.default_profile).into(holder.stuImg);

        holder.pickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the passenger ID, attendance ID and new status "P"; the adapter's own data
                // is not changed here.
                eventBus = BootstrapApplication.getInstance().getBus();
                BusAttendanceStatusChangedEvent busAttendanceStatusChangedEvent = new BusAttendanceStatusChangedEvent(passengerList.get(position).getPssngrID(), passengerList.get(position).getAttID(), "P");
                eventBus.post(busAttendanceStatusChangedEvent);
            }
        });

        holder.dropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus = BootstrapApplication.getInstance().getBus();
                BusAttendanceStatusChangedEvent busAttendanceStatusChangedEvent = new BusAttendanceStatusChangedEvent(passengerList.get(position).getPssngrID(), passengerList.get(position).getAttID(), "D");
                eventBus.post(busAttendanceStatusChangedEvent);
            }
        });

    }
    public BusStudentListRecyclerAdapter(List<Passenger> passengerList, String rtType){
        this.passengerList = passengerList;
        RtTyp = rtType;
    }
    public BusStudentListRecyclerAdapter() {
    }
}
