/*
 * Binds a list of GrupAdminInfo records to rows of the grp_memeber_details layout. Each row shows
 * the entry's name, its code and an avatar. RecyclerView reads getItemCount for the row count,
 * inflates rows through onCreateViewHolder and fills them in onBindViewHolder. The avatar comes
 * from the application's avatar base URL plus the entry's photo id, or the default profile
 * drawable when there is no id. The list given to the constructor is kept by reference, so changes
 * made to it outside show up on the next bind.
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
import com.milevel.camuapp.ui.GroupChat.Model.GrupAdminInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupAdminInformationAdapter extends RecyclerView.Adapter<GroupAdminInformationAdapter.GroupInfoViewHolder> {

    private Context mcontext;
    private List<GrupAdminInfo> dataList;
    /**
     * The application singleton is read once per adapter and supplies the avatar base URL for
     * every row.
     */
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    public GroupAdminInformationAdapter(Context context, List<GrupAdminInfo> grupInfosList) {
        this.mcontext = context;
        this.dataList = grupInfosList;
    }

    @Override
    public int getItemCount() {
        // The list is dereferenced here without a null check, so the constructor must receive a
        // non-null list.
        return this.dataList.size();
    }

    @NonNull
    @Override
    public GroupAdminInformationAdapter.GroupInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grp_memeber_details, parent, false);

        return new GroupAdminInformationAdapter.GroupInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupAdminInformationAdapter.GroupInfoViewHolder holder, int position) {

        if (dataList != null) {

            holder.txtStaffNm.setText(dataList.get(position).getStffNm());
            holder.txtRollNumbr.setText(dataList.get(position).getCode());

            // The photo id is appended to the base URL with nothing added between them. A null or
            // empty id such as "" falls to the else branch and shows the default image instead.
            if (dataList.get(position).getPhotoImgID() != null && dataList.get(position).getPhotoImgID().length() > 0) {

                // The placeholder shows the default profile image while the avatar downloads.
                Picasso.with(BootstrapApplication.getInstance())
                        .load(bootstrapApplication.getUrlGetAvatar() + dataList.get(position).getPhotoImgID())
                        .placeholder(R.drawable.default_profile).into(holder.staffIm);
            } else {

                // The default drawable is loaded through Picasso rather than set directly. Picasso
                // then replaces any earlier request on this recycled ImageView, so a late avatar
                // from a previous row cannot land on this one.
                Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(holder.staffIm);
            }
        }
    }

    /**
     * Looks up the row's image and two text views once per inflated row, so each bind only sets
     * values.
     */
    public class GroupInfoViewHolder extends RecyclerView.ViewHolder {

        private ImageView staffIm;
        private TextView txtStaffNm, txtRollNumbr;

        public GroupInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            staffIm = itemView.findViewById(R.id.img);
            txtStaffNm = itemView.findViewById(R.id.name);
            txtRollNumbr = itemView.findViewById(R.id.rollno);
        }
    }
}
