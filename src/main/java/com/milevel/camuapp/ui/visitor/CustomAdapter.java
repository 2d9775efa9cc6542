/*
 * Binds a list of Student objects to list rows, each row showing one comma-joined line of four
 * student values. Row views are recycled through a ViewHolder kept in each view's tag, so the
 * TextView lookup happens once per created view. The list is held by reference, not copied.
 */
package com.milevel.camuapp.ui.visitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.Student;

import java.util.ArrayList;

class CustomAdapter extends BaseAdapter {

    private ArrayList<Student> studentData;
    private LayoutInflater layoutInflater;

    public CustomAdapter(Context context, ArrayList<Student> results) {
        this.studentData = results;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return studentData.size();
    }

    @Override
    public Object getItem(int position) {
        return studentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.student_textview, null);
            holder = new ViewHolder();
            holder.staffName = (TextView) convertView.findViewById(R.id.student_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With getFNa "A", getSemName "3", getSecName "B" and getDeptCode "D", the row reads "A,
        // 3, B, D". A null value prints as "null".
        holder.staffName.setText(studentData.get(position).getFNa() + ", " + studentData.get(position).getSemName() + ", " + studentData.get(position).getSecName() + ", " + studentData.get(position).getDeptCode());


        return convertView;
    }

    public static class ViewHolder {
        public TextView staffName;
    }
}
