/*
 * Binds each subject's teaching-plan status to a row with the subject name, a bar of completed
 * time against allocated time, and both numbers as text; setData replaces the whole list.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.teachingplan.TPSubjectStatus;

import java.util.List;

public class TeachingPlanProgressForClassAdapter extends ArrayAdapter<TPSubjectStatus> {

    private final LayoutInflater mInflater;

    public TeachingPlanProgressForClassAdapter(final Context context) {
        super(context, R.layout.tp_subject_status_list_widget);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, and a new one is inflated only when none is offered.
        if (view == null)
            view = mInflater.inflate(R.layout.tp_subject_status_list_widget, parent,false);

        final TPSubjectStatus item = getItem(position);
        TextView textView = (TextView) view.findViewById(R.id.txtSubjName);
        textView.setText(item.getSubDesc() + " - " + item.getSubNa());

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Max is set before progress so the bar uses the right scale. For example, allocated 120
        // and completed 45 fill 45/120 of the bar. ProgressBar clamps progress to max, so 150 of
        // 120 shows a full bar while the text still reads 150.
        progressBar.setMax(item.getTimeAllocated());

        progressBar.setProgress(item.getCompletedTime());

        textView = (TextView) view.findViewById(R.id.txtTotalMins);
        textView.setText(String.valueOf(item.getTimeAllocated()));

        textView = (TextView) view.findViewById(R.id.txtComplMins);
        textView.setText(String.valueOf(item.getCompletedTime()));

        return view;
    }

    public void setData(final List<TPSubjectStatus> data) {
        // Clearing comes first, so a null list leaves the adapter empty.
        clear();
        if (data != null) {
            addAll(data);
        }
    }
}
