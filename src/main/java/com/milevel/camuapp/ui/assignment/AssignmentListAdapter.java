/*
 * Binds each AssignmentModel to a list row showing title, subject, formatted due date, completion
 * percentage and a progress bar of verified over total students. getDate and getPercentage turn
 * the model's strings into display values. update writes these into the child views in the order
 * getChildViewIds lists them.
 */
package com.milevel.camuapp.ui.assignment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.assignment.AssignmentModel;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class AssignmentListAdapter extends SingleTypeAdapter<AssignmentModel> {

    public static String TAG = "ASSIGNMENTLISTADAPTER";

    public AssignmentListAdapter(LayoutInflater inflater) {
        this(inflater, null);
    }

    /**
     * Single type adapter
     */
    public AssignmentListAdapter(LayoutInflater inflater, List<AssignmentModel> items) {
        super(inflater, R.layout.fragment_assignment_list_layout);
        setItems(items);
    }

    /**
     * Parses a yyyy-MM-dd date and reformats it as dd-MMM-yyyy, appending ", " and the time when
     * one is given. A null or unparseable date gives "no Due Date Set".
     */
    public static final String getDate(String date,String time){
        DateFormat dateFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
        DateFormat finalFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");
        if(date!=null) {
            try {
                Date dueDate = dateFormat.parse(date);

                String dueDate1 = time!=null ? finalFormat.format(dueDate) + ", " + time : finalFormat.format(dueDate);
                return dueDate1;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            return "no Due Date Set";
        }
        return "no Due Date Set";
    }

    /**
     * Counts are parsed as integers, so a non-numeric string throws NumberFormatException. For
     * total 40 and verified 10 the result is 25.0; a null count gives 0.
     */
    private float getPercentage(String total,String verified){
        if(total!=null && verified!=null) {
            float tot = Integer.parseInt(total);
            float ver = Integer.parseInt(verified);
            float x = ver / tot;
            float percent = x * 100;
            return percent;
        }
        return 0;
    }

    @Override
    public int[] getChildViewIds() {
        return new int[]{
                android.R.id.text1, android.R.id.text2, R.id.text3,R.id.text_percentage,R.id.progressBar
        };
    }

    @Override
    public long getItemId(int position) {
        AssignmentModel item = getItem(position);
        String objectId = item.getObjectId();
        // A non-empty object id yields an id from its hash code; otherwise the parent's
        // position-based id is used.
        return !TextUtils.isEmpty(objectId) ? objectId.hashCode() : super
                .getItemId(position);
    }

    @Override
    public void update(int position, AssignmentModel item) {

        if(item!=null) {
            // The indexes 0 to 4 used by setText and view follow the getChildViewIds order: title,
            // subject, date, percentage, progress bar. The rounded percentage shows, for example,
            // 25%.
            int percentage= Math.round(getPercentage(item.getStudCnt(), item.getVrfdCnt()));
            setText(0, item.getTitle());//setTitle
            setText(1, item.getSubDesc()+" - "+item.getSubNa());
            if(item.getEndTme()!=null)
                setText(2, getDate(item.getAssgnDueDt(), item.getEndTme()));
            else
                setText(2, getDate(item.getAssgnDueDt(), null));
            setText(3,percentage+"%" );

            ProgressBar progressBar = (ProgressBar) view(4);
            // Missing counts become 0. The bar's maximum is the student count and its progress the
            // verified count, so 40 students with 10 verified fills a quarter of the bar.
            int studCnt = item.getStudCnt() != null ? Integer.parseInt(item.getStudCnt()) : 0;
            int vrfdCnt = item.getVrfdCnt() != null ? Integer.parseInt(item.getVrfdCnt()) : 0;
            progressBar.setMax(studCnt);
            progressBar.setProgress(vrfdCnt);
        }
    }
}
