/*
 * Binds gate-pass rows to cards that show name, roll number, photo and an action label, and posts
 * the tapped row on the event bus handed in by the fragment. The adapter keeps the list reference
 * it was given; filterList swaps in another list and redraws. Each row's click goes through a
 * ClickDispatchListener built with this adapter, the row and index 2, and dispatchPassClick gives
 * outside code a static route to the private click handler.
 */
package com.milevel.camuapp.ui.gatepass;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.ClickDispatchListener;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StudentGatePassAdapter extends RecyclerView.Adapter<StudentGatePassAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference as passed in, so the fragment's full list and this field are the same
     * object until filterList replaces it.
     */
    private List<GatePassStudentListFragment.StudentGatePass> studentGatePassList;
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Bus eventBus;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView stuName_tv,checkInSts_tv,stuRollNo_tv;
        public ImageView profileImg;
        public CardView gatePass_card;

        public ViewHolder(View itemView) {
            super(itemView);
            stuName_tv=itemView.findViewById(R.id.stuName_tv);
            checkInSts_tv=itemView.findViewById(R.id.checkInSts_tv);
            stuRollNo_tv=itemView.findViewById(R.id.stuRollNo_tv);
            profileImg=itemView.findViewById(R.id.profileImg);
            gatePass_card=itemView.findViewById(R.id.gatePass_card);
        }
    }

    public StudentGatePassAdapter(FragmentActivity activity, List<GatePassStudentListFragment.StudentGatePass> studentGatePassList,Bus eventBus) {
        mContext = activity;
        this.studentGatePassList = studentGatePassList;
        this.eventBus=eventBus;
    }

    /**
     * Only redraws the current list; it removes no rows.
     */
    public void clearInstitute() {
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the displayed list; for example, 3 matches out of 40 rows make getItemCount return
     * 3 until another list is set.
     */
    public void filterList(List<GatePassStudentListFragment.StudentGatePass> filteredList) {
        studentGatePassList=filteredList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return studentGatePassList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_gatepass_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        GatePassStudentListFragment.StudentGatePass studentGatePass = studentGatePassList.get(i);
        // Name and roll number are set only when non-empty; otherwise the view keeps whatever text
        // it already had.
        if(studentGatePass.getStuNme()!=null && !studentGatePass.getStuNme().isEmpty()){
            viewHolder.stuName_tv.setText(studentGatePass.getStuNme());
        }
        if(studentGatePass.getStuRollNo()!=null && !studentGatePass.getStuRollNo().isEmpty()){
            viewHolder.stuRollNo_tv.setText(studentGatePass.getStuRollNo());
        }
        // The label names the next action: a checked-out row shows "Check in", and any other
        // status, including the CHK_IN default, shows "Check out".
        if(studentGatePass.getChkSts()!=null && studentGatePass.getChkSts().equalsIgnoreCase("CHK_OUT")){
            viewHolder.checkInSts_tv.setText("Check in");
        } else {
            viewHolder.checkInSts_tv.setText("Check out");
        }
        // Loads the photo URL with the default picture as placeholder; a null URL loads the
        // default drawable itself.
        if(studentGatePass.getStuPhoto()!=null) {
            Picasso.with(BootstrapApplication.getInstance()).load(studentGatePass.getStuPhoto()).placeholder(R.drawable.default_profile).into(viewHolder.profileImg);
        } else{
            Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile).into(viewHolder.profileImg);
        }
        // Both states are set explicitly because holders are recycled; rows marked existing get a
        // disabled card, all others an enabled one.
        if(studentGatePass.getExisted()!=null && studentGatePass.getExisted()){
            viewHolder.gatePass_card.setEnabled(false);
        } else{
            viewHolder.gatePass_card.setEnabled(true);
        }
        // Context.getDrawable exists from API 21; older devices use ContextCompat, which yields
        // the same background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.gatePass_card.setBackground(mContext.getDrawable(R.drawable.gatepass_card_background));
        } else {
            viewHolder.gatePass_card.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gatepass_card_background));
        }
        // A new listener on each bind captures this row's item, so a recycled holder posts the row
        // it currently shows.
        viewHolder.itemView.setOnClickListener(new ClickDispatchListener(this, studentGatePass, 2));

    }

    /**
     * Posts the row object itself; Otto delivers it to subscribers registered on the bus for
     * StudentGatePass events.
     */
    private void onPassClicked(GatePassStudentListFragment.StudentGatePass StudentGatePass,View v) {
            eventBus.post(StudentGatePass);

    }

    public static void dispatchPassClick(StudentGatePassAdapter adapter, GatePassStudentListFragment.StudentGatePass pass, View view) {
        adapter.onPassClicked(pass, view);
    }

}
