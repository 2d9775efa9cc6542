/*
 * Binds a list of StaffSelectionData to list rows, each row showing FoNa and SuNa joined by a
 * comma. Row views are recycled through a ViewHolder stored in the view's tag. The list is kept by
 * reference, so count and items always follow its current contents.
 */
package com.milevel.camuapp.ui.visitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevel.camuapp.R;

import java.util.ArrayList;

class CustomListAdapter extends BaseAdapter {

    //list to save all the staff
    private ArrayList<StaffSelectionData> staffSelectionData;
    private LayoutInflater layoutInflater;

    public CustomListAdapter(Context context, ArrayList<StaffSelectionData> results) {
        this.staffSelectionData = results;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return staffSelectionData.size();
    }

    @Override
    public Object getItem(int position) {
        return staffSelectionData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its TextView looked up only when no recycled view is passed in. A
        // reused view gets its holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.student_textview, null);
            holder = new ViewHolder();
            holder.staffName = (TextView) convertView.findViewById(R.id.student_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // FoNa "A" and SuNa "B" display as "A, B". A null value appears as "null".
        holder.staffName.setText(staffSelectionData.get(position).getFoNa() + ", " + staffSelectionData.get(position).getSuNa());
        return convertView;
    }

    public static class ViewHolder {
        public TextView staffName;
    }
}
