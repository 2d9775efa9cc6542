/*
 * RecyclerView adapter over a list supplied by the caller. addOverDuesCategoryItems appends to it,
 * clearCategoryItems empties it, and each change triggers a full notifyDataSetChanged. Each row
 * shows a 1-based position, the category name and the formatted overdue amount.
 */
package com.milevel.camuapp.ui.dues;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.dues.DueCategryDetails;
import com.milevel.camuapp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class OutstandingDuesCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object passed to the constructor, changed in place by the add and clear
     * methods.
     */
    public ArrayList<DueCategryDetails> dueCategryDetails;
    public Context context;

    public OutstandingDuesCategoryAdapter(ArrayList<DueCategryDetails> orderModels, Context context)
    {
        this.dueCategryDetails = orderModels;
        this.context = context;
    }

    public void addOverDuesCategoryItems(List<DueCategryDetails> _dueCategryDetails) {
        // first add items to the adapter data
        this.dueCategryDetails.addAll(_dueCategryDetails);

        // next tell the adapter to refresh itself
        super.notifyDataSetChanged();
    }

    public void clearCategoryItems() {
        // Removing index 0 once per original element empties the list. For size 3, three remove(0)
        // calls leave it empty. An already empty list skips the refresh.
        int size = this.dueCategryDetails.size();
        if(size > 0){
            for(int i = 0; i < size; i++){
                dueCategryDetails.remove(0);
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return dueCategryDetails.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        OverDuesItems myViewHolder = (OverDuesItems) holder;
        DueCategryDetails cart_item = dueCategryDetails.get(listPosition);

        // Shows a 1-based number: position 0 displays "1." and position 4 displays "5.".
        myViewHolder.txtposition.setText(new StringBuilder("").append(listPosition+1).append(".").toString());
        myViewHolder.txtCategory.setText(cart_item.getCatNm());
        myViewHolder.txtOverDues.setText(Strings.numberFormat(cart_item.getOverdues()));
    }

    /**
     * Holds the three row views found once at creation, so binding does not search the layout
     * again.
     */
    public class OverDuesItems extends RecyclerView.ViewHolder {
        public TextView txtposition, txtCategory, txtOverDues;

        public OverDuesItems(View v) {
            super(v);
            this.txtposition =  v.findViewById(R.id.position_no);
            this.txtCategory = v.findViewById(R.id.txtOverDuesCategory);
            this.txtOverDues = v.findViewById(R.id.txtOverDues);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.outstanding_overdue_category_items,parent,false);
        return new OverDuesItems(view);
    }
}
