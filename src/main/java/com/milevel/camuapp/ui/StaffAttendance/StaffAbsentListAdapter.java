/*
 * Lists absent staff records in a RecyclerView. The adapter holds the caller's ArrayList directly:
 * addAbsntStaffAtt appends a batch of records, clearAbsntStaffAtt empties the list, and both
 * redraw the whole list. Binding fills in the name, leave type, department, employee category and
 * designation, writing " - " where a field is null. It loads the avatar through Picasso from the
 * application's avatar URL plus the photo id, and uses the default profile drawable when there is
 * no id.
 */
package com.milevel.camuapp.ui.StaffAttendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.staffAttendance.StafAttDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff absent list adapter
 */
public class StaffAbsentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * This is the same instance passed to the constructor, so edits made here and edits made by
     * the caller both show in the list after the next notify.
     */
    public ArrayList<StafAttDetails> stafAbsntAttArrayList;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Context context;
    public StaffAbsentListAdapter(ArrayList<StafAttDetails> stafAbsntAttArrayList,Context context)
    {
        this.stafAbsntAttArrayList=stafAbsntAttArrayList;
        this.context = context;

    }

    /**
     * Appends after any existing rows, so calling it twice with the same batch shows each record
     * twice. A null argument makes ArrayList.addAll throw.
     */
    public void addAbsntStaffAtt(List<StafAttDetails> stafAbsntAttList) {
        stafAbsntAttArrayList.addAll(stafAbsntAttList);
        notifyDataSetChanged();
    }

    /**
     * Removes index 0 once per original element. For example, with size 3, each removal shifts the
     * rest left and the third leaves the list empty. An empty list skips both the loop and the
     * redraw.
     */
    public void clearAbsntStaffAtt(){
        final int size = stafAbsntAttArrayList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                stafAbsntAttArrayList.remove(0);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return stafAbsntAttArrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StaffAbsntListViewHolder.
        StaffAbsntListViewHolder staffAbsntListViewHolder = (StaffAbsntListViewHolder)holder;
        StafAttDetails stafAttDetails = stafAbsntAttArrayList.get(position);
        // A null entry binds nothing, so that row keeps whatever its recycled holder last showed.
        if (stafAttDetails != null) {
            // With a non-null id such as "E7", the text becomes "E7 - " followed by the name. A
            // null id shows the name alone.
            staffAbsntListViewHolder.stafNm.setText(stafAttDetails.getStfId() != null ? stafAttDetails.getStfId() + " - " +stafAttDetails.getStafNm():stafAttDetails.getStafNm());
            if (stafAttDetails.getLvTy() != null)
                staffAbsntListViewHolder.stafLevType.setText(stafAttDetails.getLvTy());
            else
                staffAbsntListViewHolder.stafLevType.setText(" - ");
            if (stafAttDetails.getDePID() != null)
                staffAbsntListViewHolder.stafDepartmnt.setText(stafAttDetails.getDePID());
            else
                staffAbsntListViewHolder.stafDepartmnt.setText(" - ");
            if (stafAttDetails.getEmpCat() != null)
                staffAbsntListViewHolder.txtEmpCat.setText(stafAttDetails.getEmpCat());
            else
                staffAbsntListViewHolder.txtEmpCat.setText(" - ");

            // Both the null case and the empty-id case load the default drawable. This means a
            // recycled image view is always given a new image instead of keeping the previous
            // staff member's photo.
            if (stafAttDetails.getPhotoImgID() != null ) {
                if(stafAttDetails.getPhotoImgID().length() > 0 ) {
                    // The URL is plain concatenation of the application's avatar base URL and the
                    // photo id. The default profile image shows while the load is in progress.
                    Picasso.with(BootstrapApplication.getInstance())
                            .load(bootstrapApplication.getUrlGetAvatar() + stafAttDetails.getPhotoImgID())
                            .placeholder(R.drawable.default_profile).into(staffAbsntListViewHolder.stafImg);
                } else {
                    Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile)
                            .into(staffAbsntListViewHolder.stafImg);
                }
            } else {
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile)
                        .into(staffAbsntListViewHolder.stafImg);
            }
            if (stafAttDetails.getDesi() != null)
                staffAbsntListViewHolder.txtdesi.setText(stafAttDetails.getDesi());
            else
                staffAbsntListViewHolder.txtdesi.setText(" - ");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout is also used by StaffPresentListAdapder, where the staff_details_type view
        // holds the in-time instead of the leave type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_staff_attendance, parent, false);
        return new StaffAbsntListViewHolder(view);
    }

    /**
     * Recycler view holder
     */
    public class StaffAbsntListViewHolder extends RecyclerView.ViewHolder{
        public TextView stafLevType;
        public TextView stafNm;
        public TextView stafDepartmnt;
        public TextView txtdesi;
        public TextView txtEmpCat;
        /**
         * Private, but the enclosing adapter can still read it from onBindViewHolder because it is
         * an inner class member.
         */
        private ImageView stafImg;

        public StaffAbsntListViewHolder(View itemView) {
            super(itemView);
            stafImg = (ImageView) itemView.findViewById(R.id.staff_img);
            stafLevType = (TextView) itemView.findViewById(R.id.staff_details_type);
            stafNm = (TextView) itemView.findViewById(R.id.staff_name);
            stafDepartmnt = (TextView) itemView.findViewById(R.id.stafdeprtmnt);
            txtdesi = (TextView) itemView.findViewById(R.id.txtdesi);
            txtEmpCat = (TextView) itemView.findViewById(R.id.txtEmpCat);
        }
    }
}
