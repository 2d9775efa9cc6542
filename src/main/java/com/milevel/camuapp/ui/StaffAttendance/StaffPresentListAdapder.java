/*
 * Lists staff marked present. The adapter holds the caller's ArrayList directly: addPresntStaffAtt
 * appends records, clearPresntStaffAtt empties the list, and both redraw everything. Binding shows
 * the id and name, in-time, department, employee category and designation, using " - " for null
 * department, category and designation. The avatar is loaded through Picasso from the avatar URL
 * plus the photo id, or set to the default profile drawable. The row layout is the same one used
 * for absent staff.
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
 * Staff present list adapter
 */
public class StaffPresentListAdapder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the same instance as the constructor argument, so this adapter and the caller share
     * one list.
     */
    public ArrayList<StafAttDetails> stafPresntAttArrayList;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Context context;
    public  StaffPresentListAdapder(ArrayList<StafAttDetails> stafPresntAttArrayList,Context context)
    {
        this.stafPresntAttArrayList= stafPresntAttArrayList;
        this.context = context;

    }

    /**
     * Adds the batch after existing rows with no de-duplication, then redraws. A null argument
     * makes ArrayList.addAll throw.
     */
    public void addPresntStaffAtt(List<StafAttDetails> stafPresntAttdetails) {
        stafPresntAttArrayList.addAll(stafPresntAttdetails);
        notifyDataSetChanged();
    }

    /**
     * Each pass removes index 0, so a size of 4 takes four removals to reach empty. Nothing is
     * redrawn when the list is already empty.
     */
    public void clearPresntStaffAtt(){
        final int size = stafPresntAttArrayList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                stafPresntAttArrayList.remove(0);
            }
            notifyDataSetChanged();
        }

    }


    @Override
    public int getItemCount() {
        return stafPresntAttArrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

   // The cast holds because onCreateViewHolder only creates StaffPresntListViewHolder.
   StaffPresntListViewHolder staffPresntListViewHolderholderhold  = (StaffPresntListViewHolder)holder;
    StafAttDetails stafPresntAttdetail = stafPresntAttArrayList.get(position);
        // For a null entry nothing is bound, so the recycled row keeps its previous text and
        // image.
        if (stafPresntAttdetail != null) {
            // A non-null id such as "E7" shows "E7 - " followed by the name. A null id shows only
            // the name.
            staffPresntListViewHolderholderhold.stafNm.setText(stafPresntAttdetail.getStfId() != null ? stafPresntAttdetail.getStfId() + " - " +stafPresntAttdetail.getStafNm():stafPresntAttdetail.getStafNm());
            // The in-time has no " - " fallback. A null value simply leaves the view empty.
            staffPresntListViewHolderholderhold.inTime.setText(stafPresntAttdetail.getInTime());
            if (stafPresntAttdetail.getDePID() != null)
                staffPresntListViewHolderholderhold.stafDeprtMnt.setText(stafPresntAttdetail.getDePID());
            else
                staffPresntListViewHolderholderhold.stafDeprtMnt.setText(" - ");


            if (stafPresntAttdetail.getEmpCat() != null)
                staffPresntListViewHolderholderhold.txtEmpCat.setText(stafPresntAttdetail.getEmpCat());
            else
                staffPresntListViewHolderholderhold.txtEmpCat.setText(" - ");


            // The null case and the empty-id case both load the default drawable, so a reused
            // image view never keeps another record's photo.
            if (stafPresntAttdetail.getPhotoImgID() != null ) {
                if(stafPresntAttdetail.getPhotoImgID().length() > 0 ) {
                    // The URL is the application's avatar base URL with the photo id appended,
                    // with the default image shown until the load finishes.
                    Picasso.with(BootstrapApplication.getInstance())
                            .load(bootstrapApplication.getUrlGetAvatar() + stafPresntAttdetail.getPhotoImgID())
                            .placeholder(R.drawable.default_profile).into(staffPresntListViewHolderholderhold.stafImg);
                } else {
                    Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile)
                            .into(staffPresntListViewHolderholderhold.stafImg);
                }
            } else {
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile)
                        .into(staffPresntListViewHolderholderhold.stafImg);
            }


            if (stafPresntAttdetail.getDesi() != null)
                staffPresntListViewHolderholderhold.txtdesi.setText(stafPresntAttdetail.getDesi());
            else
                staffPresntListViewHolderholderhold.txtdesi.setText(" - ");



        }



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares list_item_staff_attendance with the absent-list adapter. Only which data goes
        // into each view differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_staff_attendance, parent, false);
        return new StaffPresntListViewHolder(view);
    }
    /**
     * List item holder
     */
    public class StaffPresntListViewHolder extends RecyclerView.ViewHolder{
        public TextView inTime;
        public TextView stafNm;
        public TextView stafDeprtMnt;
        public TextView txtdesi;
        public TextView txtEmpCat;
        private ImageView stafImg;

        public StaffPresntListViewHolder(View itemView) {
            super(itemView);

            stafImg = (ImageView) itemView.findViewById(R.id.staff_img);
            // The view that the absent list uses for leave type holds the in-time in this adapter.
            inTime = (TextView) itemView.findViewById(R.id.staff_details_type);
            stafNm = (TextView) itemView.findViewById(R.id.staff_name);
            stafDeprtMnt = (TextView) itemView.findViewById(R.id.stafdeprtmnt);
            txtdesi = (TextView) itemView.findViewById(R.id.txtdesi);
            txtEmpCat = (TextView) itemView.findViewById(R.id.txtEmpCat);


        }

    }
}
