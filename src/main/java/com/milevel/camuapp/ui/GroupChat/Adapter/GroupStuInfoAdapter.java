/*
 * Fills rows of the grp_memeber_details layout from a list of GrupStuInfos records. Each row shows
 * the record's name, its code and a photo. The photo is loaded with Picasso from the application's
 * avatar base URL followed by the record's photo id, or set to the default profile drawable when
 * the id is null or empty. The flow is the standard RecyclerView one: row count from getItemCount,
 * inflation in onCreateViewHolder, values in onBindViewHolder.
 */
package com.milevel.camuapp.ui.GroupChat.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.GroupChat.Model.GrupStuInfos;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupStuInfoAdapter extends RecyclerView.Adapter<GroupStuInfoAdapter.GroupStuInfoViewHolder> {

    private Context mcontext;
    private List<GrupStuInfos> dataList;
    /**
     * The application singleton is fetched once and supplies the avatar base URL on each bind.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    public GroupStuInfoAdapter(Context context, List<GrupStuInfos> grupInfosList) {
        this.mcontext = context;
        this.dataList = grupInfosList;
    }

    @Override
    public int getItemCount() {
        // No null check, unlike onBindViewHolder, so a null list passed to the constructor fails
        // here first.
        return this.dataList.size();
    }

    @NonNull
    @Override
    public GroupStuInfoAdapter.GroupStuInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the same row layout as the admin adapter, so both adapters look up the same
        // view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grp_memeber_details, parent, false);

        return new GroupStuInfoAdapter.GroupStuInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupStuInfoAdapter.GroupStuInfoViewHolder holder, int position) {

        if (dataList != null) {

            holder.txtStuNm.setText(dataList.get(position).getStuNm());
            holder.txtRollNumbr.setText(dataList.get(position).getCode());

            // For example, an empty id "" takes the else branch, while a non-empty id is appended
            // to the base URL as is.
            if (dataList.get(position).getPhotoImgID() != null && dataList.get(position).getPhotoImgID().length() > 0) {

                Picasso.with(BootstrapApplication.getInstance())
                        .load(bootstrapApplication.getUrlGetAvatar() + dataList.get(position).getPhotoImgID())
                        .placeholder(R.drawable.default_profile).into(holder.stuImg);
            } else {

                // Sending the default image through Picasso replaces any pending avatar request on
                // this recycled view.
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(holder.stuImg);
            }
        }
    }

    public class GroupStuInfoViewHolder extends RecyclerView.ViewHolder {

        private ImageView stuImg;
        private TextView txtStuNm, txtRollNumbr;

        /**
         * Caches the views found in the inflated row, so binding does not search the view tree
         * again.
         */
        public GroupStuInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            stuImg = itemView.findViewById(R.id.img);
            txtStuNm = itemView.findViewById(R.id.name);
            txtRollNumbr = itemView.findViewById(R.id.rollno);
        }
    }
}
