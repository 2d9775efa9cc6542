/*
 * Lists staff who arrived late. The adapter holds the caller's ArrayList directly: addLateStaffAtt
 * appends records, clearLateStaffAtt empties the list, and both redraw everything. Binding shows
 * the id and name, designation, department and employee category, writing " - " for null text
 * fields. It also shows the in-time and the late duration in the attdnc_absnt_val colour, and
 * loads the avatar through Picasso from the avatar URL plus the photo id, falling back to the
 * default profile drawable.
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
 * Staff late attendance adapter
 */
public class StaffLateAttendanceAdapder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the same instance given to the constructor, so the caller and this adapter share one
     * list.
     */
    public ArrayList<StafAttDetails> stafLateAttArrayList;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public Context context;
    public StaffLateAttendanceAdapder(ArrayList<StafAttDetails> stafLateAttDetailsList,Context context)
    {
        this.stafLateAttArrayList= stafLateAttDetailsList;
        this.context = context;
    }

    /**
     * Appends without checking for duplicates, so repeated batches add repeated rows. A null
     * argument makes ArrayList.addAll throw.
     */
    public  void addLateStaffAtt(List<StafAttDetails> stafLateAttdetails) {
        stafLateAttArrayList.addAll(stafLateAttdetails);
        notifyDataSetChanged();
    }

    /**
     * Removes the head element once per original element. For example, a size of 2 takes two
     * removals to reach empty. An empty list skips the redraw.
     */
    public  void clearLateStaffAtt(){
        final int size = stafLateAttArrayList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                stafLateAttArrayList.remove(0);
            }
            notifyDataSetChanged();
        }

    }



    @Override
    public int getItemCount() {
        return stafLateAttArrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StafLateAtt holders.
        StafLateAtt stafLateAtt = (StafLateAtt) holder;
        StafAttDetails stafLateAttdetail = stafLateAttArrayList.get(position);
        // A null entry leaves the recycled row showing its previous contents.
        if (stafLateAttdetail != null) {
            // A non-null id gives "id - name", for example "E7 - " followed by the name. A null id
            // shows the name alone.
            stafLateAtt.stafNm.setText(stafLateAttdetail.getStfId() != null ? stafLateAttdetail.getStfId() + " - " +stafLateAttdetail.getStafNm():stafLateAttdetail.getStafNm());

            if (stafLateAttdetail.getDesi() != null)
                stafLateAtt.txtDesi.setText(stafLateAttdetail.getDesi());
            else
                stafLateAtt.txtDesi.setText(" - ");
            // The colour is set on every bind, not only in the layout, so both time views always
            // use this colour regardless of holder reuse.
            stafLateAtt.stafInTime.setTextColor(context.getResources().getColor(R.color.attdnc_absnt_val));
            stafLateAtt.stafLateTime.setTextColor(context.getResources().getColor(R.color.attdnc_absnt_val));
            // The in-time is shown as given, with no " - " fallback. A null value leaves the view
            // empty.
            stafLateAtt.stafInTime.setText(stafLateAttdetail.getInTime());
            // The late time is wrapped in parentheses, so "00:15" shows as "(00:15)". String
            // concatenation turns a null late time into "(null)".
            stafLateAtt.stafLateTime.setText("("+stafLateAttdetail.getLateTime()+")");
            if (stafLateAttdetail.getDePID() != null)
                stafLateAtt.stafDeprtmnt.setText(stafLateAttdetail.getDePID());
            else
                stafLateAtt.stafDeprtmnt.setText(" - ");
            if (stafLateAttdetail.getEmpCat() != null)
                stafLateAtt.txtEmpCat.setText(stafLateAttdetail.getEmpCat());
            else
                stafLateAtt.txtEmpCat.setText(" - ");


            // The null case and the empty-id case both load the default drawable, which replaces
            // any photo left in a recycled image view.
            if (stafLateAttdetail.getPhotoImgID() != null ) {
                if(stafLateAttdetail.getPhotoImgID().length() > 0 ) {
                    // The avatar URL is the application's base avatar URL with the photo id
                    // appended. The default image shows while the load runs.
                    Picasso.with(BootstrapApplication.getInstance())
                            .load(bootstrapApplication.getUrlGetAvatar() + stafLateAttdetail.getPhotoImgID())
                            .placeholder(R.drawable.default_profile).into(stafLateAtt.stafImg);
                } else {
                    Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile)
                            .into(stafLateAtt.stafImg);
                }
            } else {
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile)
                        .into(stafLateAtt.stafImg);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses its own late-attendance row layout, which has separate views for the in-time and
        // the late duration.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_staf_late_att, parent, false);

        return new StafLateAtt(view);
    }

    /**
     * List item holder
     */
    public class StafLateAtt extends RecyclerView.ViewHolder{
        /**
         * These fields are private, yet onBindViewHolder reads them because an enclosing class may
         * access an inner class's private members.
         */
        private TextView stafNm;
        private TextView stafInTime;
        private TextView stafLateTime;
        private ImageView stafImg;
        private TextView stafDeprtmnt;
        private TextView txtDesi;
        private TextView txtEmpCat;


        public StafLateAtt(View itemView) {
            super(itemView);
            stafImg = (ImageView) itemView.findViewById(R.id.staff_img);
            stafNm = (TextView) itemView.findViewById(R.id.staff_name);
            stafInTime = (TextView) itemView.findViewById(R.id.staf_intime);
            stafLateTime = (TextView) itemView.findViewById(R.id.late_time);
            stafDeprtmnt = (TextView) itemView.findViewById(R.id.staffdertmnt);
            txtDesi = (TextView) itemView.findViewById(R.id.txtDesi);
            txtEmpCat = (TextView) itemView.findViewById(R.id.txtEmpCat);
        }

    }

}
