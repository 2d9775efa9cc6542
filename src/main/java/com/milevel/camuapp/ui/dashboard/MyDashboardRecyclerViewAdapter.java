/*
 * Binds Dashboard tiles into card rows that show the tile's name and its icon tinted in the accent
 * colour, and forwards card taps to the fragment's click listener. The adapter owns its row list:
 * updateList replaces all of it and redraws every row.
 */
package com.milevel.camuapp.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.view.IconicsImageView;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.mydashboard.Dashboard;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Dashboard}
 */
public class MyDashboardRecyclerViewAdapter extends RecyclerView.Adapter<MyDashboardRecyclerViewAdapter.ViewHolder> {

    /**
     * The constructor keeps this reference, and updateList clears it before copying in the new
     * rows. If the same list object were passed to both, the clear would empty the source and the
     * grid would go blank.
     */
    private final List<Dashboard> mValues;

    private MyDashboardFragment.DashboardItemClickListener listener;

    public MyDashboardRecyclerViewAdapter(List<Dashboard> items,MyDashboardFragment.DashboardItemClickListener listener) {
        mValues = items;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_my_dashboard, parent, false);
        return new ViewHolder(view);
    }

    public void updateList(List<Dashboard> mDashboardList) {
        mValues.clear();
        mValues.addAll(mDashboardList);
        // A full redraw rebinds every row, which also refreshes the positions that the click
        // listeners capture.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mTextDashboardName.setText(holder.mItem.getName());
        // The icon is a name string given to Iconics, for example "cmu_hamburger" for custom
        // tiles.
        holder.mImageDashboardIcon.setIcon(holder.mItem.getIcon());
        holder.mImageDashboardIcon.setColorRes(R.color.accent);

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and reads the item from the adapter's
                // current list when the card is tapped.
                listener.onClick(mValues.get(position),position);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View mCardView;
        public IconicsImageView mImageDashboardIcon;
        public final TextView mTextDashboardName;
        public Dashboard mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCardView=view.findViewById(R.id.cardView);
            mTextDashboardName = (TextView) view.findViewById(R.id.textDashboardName);
            mImageDashboardIcon=(IconicsImageView) view.findViewById(R.id.imageDashboardIcon);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTextDashboardName.getText() + "'";
        }
    }
}
