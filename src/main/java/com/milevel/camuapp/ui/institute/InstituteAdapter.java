/*
 * Shows institute records in a RecyclerView, one row per record inflated from the institute_list
 * layout, and posts the tapped record on the shared Otto bus so a subscriber can react to the
 * choice. The adapter keeps the caller's list by reference, so clearInstitute empties that same
 * list for its owner too.
 */
package com.milevel.camuapp.ui.institute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.squareup.otto.Bus;

import java.util.List;

public class InstituteAdapter extends RecyclerView.Adapter<InstituteAdapter.ViewHolder> {

    private Context mContext;
    public Bus eventBus;
    private List<SearchInstitutionFragment.InstituteData> institutelist;

    public InstituteAdapter(FragmentActivity fragmentActivity, List<SearchInstitutionFragment.InstituteData> list, Bus eventBus) {
        mContext = fragmentActivity;
        institutelist = list;
        this.eventBus = eventBus;
    }

    /**
     * Otto delivers the record to each registered method that subscribes to InstituteData, such as
     * the fragment's onEvent; only the record is posted.
     */
    private void postInstitute(SearchInstitutionFragment.InstituteData m, View view) {
        eventBus.post(m);
    }

    /**
     * Clears the shared list in place, so the fragment's list also becomes empty, then redraws the
     * RecyclerView with no rows.
     */
    public void clearInstitute() {
        this.institutelist.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return institutelist.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.institute_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SearchInstitutionFragment.InstituteData m = institutelist.get(position);
        // Only a non-empty name is written; otherwise the TextView keeps whatever text it already
        // had.
        if (m.getInsNm() != null && !m.getInsNm().isEmpty()){
            holder.insName_tv.setText(m.getInsNm());
        }
        // The listener captures the record bound at this position, so a tap posts that record.
        holder.itemView.setOnClickListener(view -> postInstitute(m, view));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView insName_tv;

        public ViewHolder(View itemView) {
            super(itemView);

            insName_tv = (TextView)itemView.findViewById(R.id.insName_tv);

        }
    }
}
