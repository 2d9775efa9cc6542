/*
 * Lists the passengers of the current boarding point as cards and shows only those still waiting
 * for the step the route type calls for. With route type null or "O" it shows unpicked passengers
 * with a pick button; with any other value it shows undropped passengers with a drop button. Taps
 * post a BusAttendanceStatusChangedEvent on the Otto bus, and resetPassengerStatus then removes
 * the passenger named by BusAttendanceActivity's shared queue.
 */
package com.milevel.camuapp.ui.BusAttendnace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.busattendance.Passenger;
import com.milevel.camuapp.events.BusAttendanceStatusChangedEvent;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CurrentPointStudentsRecyclerAdapter extends RecyclerView.Adapter<CurrentPointStudentsRecyclerAdapter.StudentsViewHolder>{

    private List<Passenger> passengerList ;
    private Context context;
    private Bus eventBus;
    /**
     * Null selects pick mode, the same as "O".
     */
    private String RtTyp = null;

    public class StudentsViewHolder extends RecyclerView.ViewHolder{

        private CardView item;
        private TextView txtAplnNum, txtNm;
        private ImageView stuImg;
        private Button pickBtn, dropBtn;


        public StudentsViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.currBrdPntItem);
            txtAplnNum = itemView.findViewById(R.id.txtAplnNum);
            txtNm = itemView.findViewById(R.id.txtNm);
            stuImg = itemView.findViewById(R.id.stuImg);
            pickBtn = itemView.findViewById(R.id.pichBtn);
            dropBtn = itemView.findViewById(R.id.dropBtn);

        }
    }

    @Override
    public int getItemCount() {
        return passengerList.size();
    }

    @NonNull
    @Override
    public StudentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_stud_dtls_big, parent, false);
        return  new StudentsViewHolder(view);
    }

    /**
     * Unlike the route-wide list, this removes the matching passenger instead of changing its
     * status. The loop stops at the first match, so the index shift after remove does not matter.
     */
    public void resetPassengerStatus(){

        for(int i = 0; i<passengerList.size(); i++){
            if(passengerList.get(i).getPssngrID().equals(BusAttendanceActivity.busAttendanceUpdateQueue.getPssngrID())){
                passengerList.remove(i);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final StudentsViewHolder holder, final int position) {

        holder.txtNm.setText(passengerList.get(position).getPssngrNm());
        holder.txtAplnNum.setText(passengerList.get(position).getAplnNum());

        // The avatar is loaded from the base avatar URL plus the photo ID, with the default
        // profile image as placeholder.
        Picasso.with(BootstrapApplication.getInstance()).load(BootstrapApplication.getInstance().getURL_GET_AVATAR() + passengerList.get(position).getPhotoImgID()).placeholder(R.drawable.default_profile).into(holder.stuImg);

        // In drop mode a passenger already marked "D" is hidden and anyone else gets only the drop
        // button; a null status is tolerated because both checks call equals on the constant.
        if(RtTyp != null && !RtTyp.equals("O")) {
            if("D".equals(passengerList.get(position).getSts())){
                holder.itemView.setVisibility(View.GONE);
            } else {
                // Visibility is set back to VISIBLE in each else branch because a recycled holder
                // may have been hidden for an earlier passenger.
                holder.itemView.setVisibility(View.VISIBLE);
                holder.pickBtn.setVisibility(View.GONE);
                holder.dropBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // In pick mode a passenger marked "P" has both the row and its inner card hidden.
            if("P".equals(passengerList.get(position).getSts())){
                holder.itemView.setVisibility(View.GONE);
                holder.item.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.item.setVisibility(View.VISIBLE);
                holder.pickBtn.setVisibility(View.VISIBLE);
                holder.dropBtn.setVisibility(View.GONE);
            }

        }

        holder.pickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus = BootstrapApplication.getInstance().getBus();
                // Posts the passenger ID, attendance ID and status "P"; the row stays until
                // resetPassengerStatus removes it.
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

    /**
     * Keeps the caller's list reference, so removals in resetPassengerStatus also change the
     * caller's list.
     */
    public CurrentPointStudentsRecyclerAdapter(List<Passenger> passengerList, Context context, String RtTyp){
        this.passengerList = passengerList;
        this.context = context;
        this.RtTyp = RtTyp;
    }
    public CurrentPointStudentsRecyclerAdapter() {
    }
}
